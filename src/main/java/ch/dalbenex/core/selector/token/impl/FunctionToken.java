/*
 * FunctionToken is a model element with two attributes (a function id string and a virtual flag),
 * one owned instance token and one node use relation to a function reference, each keyed by a
 * fixed resource id string. The public constructor builds these properties fresh, and the
 * protected constructor copies them from another instance, cloning only the owned token. All four
 * properties are listed for the property machinery, compared in subTreeEquals and reported to diff
 * visitors, while only the instance token counts as a contained element. The accept overloads try
 * the function token visitor first, then fall back to instance token and token visitors.
 */
package ch.dalbenex.core.selector.token.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.Element;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.token.IFunctionToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableFunctionToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class FunctionToken extends Element implements IModifiableFunctionToken
{
   // Factory
    
   public final static IElementFactory<IModifiableFunctionToken> FACTORY = new IElementFactory<IModifiableFunctionToken>()
   {
      // Builds a fresh element through the public constructor and forwards created unchanged.
      @Override
      public IModifiableFunctionToken create(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created)
      {
          return new FunctionToken(model, elementFactory, parent, elementId, created);
      }

      // Copies oldInstance through the protected constructor, which is called nowhere else in this
      // class.
      @Override
      public IModifiableFunctionToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableFunctionToken oldInstance, boolean includeChildren)
      {
         return new FunctionToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);          
      }

      @Override
      public Class<IModifiableFunctionToken> getModifiableInterface()
      {
         return IModifiableFunctionToken.class;
      }
   };
   
   // Ids Resources
   
   private static final String FUNCTION_ID_RESOURCE_STR = "9b3607bd-f31f-11e0-8afb-e15c6ad5869a";
   /**
    * Each id string keys one property, and both constructors use the same string for it, so fresh
    * and copied elements address the same properties.
    */
   private static final String VIRTUAL_RESOURCE_STR = "216e52f4-a5e8-11e2-94dc-e17b10c39dcd";
   private static final String INSTANCE_RESOURCE_STR = "51697d1f-cd32-11de-9f09-f31fded4c28c";
   private static final String FUNCTION_REF_RESOURCE_STR = "8db71b75-cd32-11de-9f09-f31fded4c28c";
      
   // Properties

   private final IAsValueProperty<String>                        fFunctionId;
   /**
    * Held as a Boolean, so null is a possible value alongside true and false; setVirtual accepts
    * null.
    */
   private final IAsValueProperty<Boolean>                       fVirtual;
   /**
    * Owned relation: the copy constructor clones this token rather than passing the old one along.
    */
   private final IAsValueProperty<IModifiableInstanceToken>      fInstance;
   /**
    * Use relation to a node: the copy constructor passes the old instance's node on with no clone
    * call.
    */
   private final IAsValueProperty<INode>                         fFunctionRef;
      
   // Construction

   public FunctionToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created)
   {
      // Attributes and relations are created after the base constructor, all with the element's
      // created flag. The virtual attribute gets true as its second argument, where the function
      // id and the function reference get null.
      super(model, elementFactory, parent, elementId, created);
      
      fFunctionId              = createAttribute(FUNCTION_ID_RESOURCE_STR, null, String.class, created);
      fVirtual                 = createAttribute(VIRTUAL_RESOURCE_STR, true, Boolean.class, created);
      fInstance                = createElementOwnRelation(INSTANCE_RESOURCE_STR, false, IModifiableInstanceToken.class, created);
      fFunctionRef             = createNodeUseRelation(FUNCTION_REF_RESOURCE_STR, null, INode.class, created);
   }

   protected FunctionToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IFunctionToken oldInstance, boolean includeChildren)
   {
      super(context, elementFactory, parent, elementId, oldInstance);
            
      // Attribute values are read from the old instance and passed with false as the last
      // argument, where the public constructor passes created.
      fFunctionId              = elementFactory.createAttribute(this, elementFactory.createResource(FUNCTION_ID_RESOURCE_STR), oldInstance.getFunctionId(), String.class, false);
      fVirtual                 = elementFactory.createAttribute(this, elementFactory.createResource(VIRTUAL_RESOURCE_STR), oldInstance.getVirtual(), Boolean.class, false);

      {
         // A null instance stays null. Otherwise it is cloned with this element as its parent and
         // with children included (true), independent of includeChildren.
         IInstanceToken oldInstanceValue = oldInstance.getInstance();
         fInstance = elementFactory.createElementOwnRelation(this, elementFactory.createResource(INSTANCE_RESOURCE_STR), oldInstanceValue == null ? null : oldInstanceValue.clone(context, this, true), IModifiableInstanceToken.class, false);
      }      
      // The function reference is passed on as the old node itself.
      fFunctionRef             = elementFactory.createNodeUseRelation(this, elementFactory.createResource(FUNCTION_REF_RESOURCE_STR), oldInstance.getFunctionRef(), INode.class, false);
   }

   @Override
   protected void collectAllElements(List<IModifiableElement> elements)
   {
      // Only the owned instance token is added. The function reference is a node and the two
      // attributes are plain values, so none of them appears here, and null is never added.
      if(fInstance.get() != null) elements.add(fInstance.get());
   }   

   /**
    * Empty: no property of this element is reported as a child.
    */
   @Override
   protected void collectAllChildren(List<IModifiableChild> children)
   {
   }   

  @Override
  public void acceptDiffVisitor(IElementDiffVisitor diffVisitor)
  {
     // The base goes first, then the two attributes through visitAttribute and the two relations
     // through the inherited helper, each under its property name.
     super.acceptDiffVisitor(diffVisitor);
  
     diffVisitor.visitAttribute(this, "functionId", getFunctionId());
     diffVisitor.visitAttribute(this, "virtual", getVirtual());
     acceptDiffVisitor(diffVisitor, "instance", getInstance());
     acceptDiffVisitor(diffVisitor, "functionRef", getFunctionRef());
  }

   @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
   @Override
   public boolean subTreeEquals(@CheckForNull IElement element)
   {
      // If the base comparison passes for an element that is not an IFunctionToken, the cast below
      // throws ClassCastException.
      if(!super.subTreeEquals(element)) return false;

      IFunctionToken other = (IFunctionToken) element;
      {         
         // Properties are compared in declaration order, and the method returns false at the first
         // difference. For example, equal ids with virtual true against false stop at the second
         // check, so the instance token is never compared.
         if(!subTreeEquals(getFunctionId(), other.getFunctionId())) return false;
         if(!subTreeEquals(getVirtual(), other.getVirtual())) return false;
         if(!subTreeEquals(getInstance(), other.getInstance())) return false;
         if(!subTreeEquals(getFunctionRef(), other.getFunctionRef())) return false;
      }
      return true;
   }

   @Override
   protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_)
   {
      // Writes a CreateResourceNoDefaults job into package_ for a fixed resource id string, then
      // gives the new resource this element's id as its guid.
      CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("82369e5f-cd32-11de-9f09-f31fded4c28c"));
      // The element id is cast to Resource through ObjectUtil. internalDispose disposes by this
      // same id, so both jobs address one resource.
      createResourceJob.setResourceGuid((Resource)ObjectUtil.cast(getElementId(), Resource.class));
      writeJobExecutor.execute(createResourceJob);
   }

   @Override
   protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_)
   {
      // Removes the resource with this element's id from package_ in one write job.
      WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
      writeJobExecutor.execute(job);
   }

   @Override
   protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult)
   {
      // All four properties are listed, in declaration order.
      propertiesResult.add(fFunctionId);
      propertiesResult.add(fVirtual);
      propertiesResult.add(fInstance);
      propertiesResult.add(fFunctionRef);
   }

   // Properties

   @Override
   public IModifiableFunctionToken setFunctionId(@CheckForNull String element)
   {
      // Accepts null, since the parameter is @CheckForNull. Returns this for chaining.
      fFunctionId.set((String)element);
      return this;
   }
   
   @Override
   @CheckForNull
   public String getFunctionId()
   {
      return fFunctionId.get();
   }
   
   @Override
   public IModifiableFunctionToken setVirtual(@CheckForNull Boolean element)
   {
      // Accepts null as well as true or false, which is why getVirtual is @CheckForNull.
      fVirtual.set((Boolean)element);
      return this;
   }
   
   @Override
   @CheckForNull
   public Boolean getVirtual()
   {
      return fVirtual.get();
   }
   
   @Override
   public IModifiableFunctionToken setInstance(IInstanceToken element)
   {
      // The cast throws ClassCastException for a token that is not an IModifiableInstanceToken.
      // Unlike the parameters of the other setters, this one carries no @CheckForNull.
      fInstance.set((IModifiableInstanceToken)element);
      return this;
   }
   
   @Override
   public IModifiableFunctionToken setFunctionRef(@CheckForNull INode element)
   {
      // Stores the node as given, with no clone call.
      fFunctionRef.set((INode)element);
      return this;
   }
   
   @Override
   @CheckForNull
   public INode getFunctionRef()
   {
      // Returns null when no reference is set.
      return fFunctionRef.get();
   }
   

   @Override
   @CheckForNull
   public IModifiableInstanceToken getInstance()
   {
      // Returns null when no instance token is set.
      return fInstance.get();
   }
   

   @Override
   public IModifiableFunctionToken clone(ICloneContext context, boolean includeChildren)
   {
      // Clones without a parent by passing null.
      return clone(context, null, includeChildren);
   }
   
   @Override
   public IModifiableFunctionToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren)
   {
      // Cloning goes through the model, which is given the modifiable interface, instead of
      // calling the copy constructor directly.
      return context.getModel().cloneElement(IModifiableFunctionToken.class, context, this, parent, includeChildren);
   }
   
   @Override
   public IModifiableFunctionToken toModifiable(IModifiableModel model)
   {
      // After the model check, this same instance is returned and no copy is made.
      ModelHelper.assertSameModel(this, model);
      
      return this;
   }

   @Override
   public IModifiableFunctionToken toModifiable(IModifiableElement element)
   {
      // Checks that element shares this element's modification root, then returns this instance
      // unchanged.
      ModelHelper.assertSameModificationRoot(this, element);

      return this;
   }   

   // Type Visitor Methods
   
   @Override
   public void accept(IModifiableTypeVoidVisitor visitor)
   {
      // The most specific visitor comes first. A visitor that implements both the function token
      // and the token interface gets the function token visit. One that implements only the
      // instance token interface gets the instance token visit with this element. Any other
      // visitor gets an IllegalArgumentException with its class name, and a null visitor fails
      // with a NullPointerException from getClass.
      if (visitor instanceof IModifiableFunctionToken.IVoidVisitor)
      {
         ((IModifiableFunctionToken.IVoidVisitor)visitor).visit(this);         
      }
      else if (visitor instanceof IModifiableInstanceToken.IVoidVisitor)
      {
         ((IModifiableInstanceToken.IVoidVisitor)visitor).visit(this);         
      }
      else if (visitor instanceof IModifiableToken.IVoidVisitor)
      {
         ((IModifiableToken.IVoidVisitor)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public <R> R accept(IModifiableTypeVisitor<R> visitor)
   {
      // Same fallback order as the void overload, returning the visitor's result. The casts to
      // IVisitor<R> are unchecked, so R is not verified at runtime.
      if (visitor instanceof IModifiableFunctionToken.IVisitor<?>)
      {
         return ((IModifiableFunctionToken.IVisitor<R>)visitor).visit(this);         
      }
      else if (visitor instanceof IModifiableInstanceToken.IVisitor<?>)
      {
         return ((IModifiableInstanceToken.IVisitor<R>)visitor).visit(this);         
      }
      else if (visitor instanceof IModifiableToken.IVisitor<?>)
      {
         return ((IModifiableToken.IVisitor<R>)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }
   
   @Override
   public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param)
   {
      // Same fallback order, with param handed unchanged to whichever visit is chosen.
      if (visitor instanceof IModifiableFunctionToken.IParamVisitor<?, ?>)
      {
         return ((IModifiableFunctionToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else if (visitor instanceof IModifiableInstanceToken.IParamVisitor<?, ?>)
      {
         return ((IModifiableInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else if (visitor instanceof IModifiableToken.IParamVisitor<?, ?>)
      {
         return ((IModifiableToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public void accept(ITypeVoidVisitor visitor)
   {
      // Read-only counterpart: the same three-step fallback against the IFunctionToken,
      // IInstanceToken and IToken visitor interfaces.
      if (visitor instanceof IFunctionToken.IVoidVisitor)
      {
         ((IFunctionToken.IVoidVisitor)visitor).visit(this);         
      }
      else if (visitor instanceof IInstanceToken.IVoidVisitor)
      {
         ((IInstanceToken.IVoidVisitor)visitor).visit(this);         
      }
      else if (visitor instanceof IToken.IVoidVisitor)
      {
         ((IToken.IVoidVisitor)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public <R> R accept(ITypeVisitor<R> visitor)
   {
      // Returns the result of the first matching visit, in the same order as the void overload.
      if (visitor instanceof IFunctionToken.IVisitor<?>)
      {
         return ((IFunctionToken.IVisitor<R>)visitor).visit(this);         
      }
      else if (visitor instanceof IInstanceToken.IVisitor<?>)
      {
         return ((IInstanceToken.IVisitor<R>)visitor).visit(this);         
      }
      else if (visitor instanceof IToken.IVisitor<?>)
      {
         return ((IToken.IVisitor<R>)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }
   
   @Override
   public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param)
   {
      // Same order again, with param passed through unchanged.
      if (visitor instanceof IFunctionToken.IParamVisitor<?, ?>)
      {
         return ((IFunctionToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else if (visitor instanceof IInstanceToken.IParamVisitor<?, ?>)
      {
         return ((IInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else if (visitor instanceof IToken.IParamVisitor<?, ?>)
      {
         return ((IToken.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   // Type Safe Methods
   
   @Override
   public IElementFactory<IModifiableFunctionToken> getFactory()
   {
      // Returns the one static factory shared by every FunctionToken instance.
      return FACTORY; 
   }

   @Override
   public Class<IFunctionToken> getInterface()
   {
      // Returns the read-only interface; getModifiableInterface below returns the modifiable one.
      return IFunctionToken.class;
   }
   
   @Override
   public Class<IModifiableFunctionToken> getModifiableInterface()
   {
      return IModifiableFunctionToken.class;
   }

}
