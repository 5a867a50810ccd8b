/*
 * Code is a model element that holds at most one instance token, its statement token, kept in an
 * owned element relation keyed by a fixed resource id string. The public constructor builds the
 * relation fresh, and the protected constructor copies it from another instance by deep-cloning
 * the old token. FACTORY wraps both constructors, and getFactory returns it. The token is reported
 * by collectAllElements, listed as the single property, compared in subTreeEquals and passed to
 * diff visitors. Creation and disposal in a package run as write jobs keyed by the element id, and
 * every accept overload dispatches only to Code-specific visitors.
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
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableCode;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class Code extends Element implements IModifiableCode
{
   // Factory
    
   public final static IElementFactory<IModifiableCode> FACTORY = new IElementFactory<IModifiableCode>()
   {
      // Builds a fresh element through the public constructor and forwards the created flag
      // unchanged.
      @Override
      public IModifiableCode create(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created)
      {
          return new Code(model, elementFactory, parent, elementId, created);
      }

      // Copies oldInstance through the protected constructor, which is called nowhere else in this
      // class.
      @Override
      public IModifiableCode clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableCode oldInstance, boolean includeChildren)
      {
         return new Code(context, elementFactory, parent, elementId, oldInstance, includeChildren);          
      }

      @Override
      public Class<IModifiableCode> getModifiableInterface()
      {
         return IModifiableCode.class;
      }
   };
   
   // Ids Resources
   
   private static final String STATEMENT_TOKEN_RESOURCE_STR = "15a352a6-cd31-11de-9f09-f31fded4c28c";
      
   // Properties
   
   private final IAsValueProperty<IModifiableInstanceToken>      fStatementToken;
   
   // Construction

   public Code(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created)
   {
      // The relation is created after the base constructor, keyed by the statement token resource
      // id and given the same created flag as the element itself.
      super(model, elementFactory, parent, elementId, created);
      
      fStatementToken          = createElementOwnRelation(STATEMENT_TOKEN_RESOURCE_STR, false, IModifiableInstanceToken.class, created);
   }

   protected Code(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, ICode oldInstance, boolean includeChildren)
   {
      super(context, elementFactory, parent, elementId, oldInstance);

      {
         // A null old token stays null. Otherwise it is cloned with this element as its new parent
         // and with children included (true), whatever value includeChildren has.
         IInstanceToken oldStatementTokenValue = oldInstance.getStatementToken();
         // The copy passes false as the last argument, where the public constructor passes
         // created.
         fStatementToken = elementFactory.createElementOwnRelation(this, elementFactory.createResource(STATEMENT_TOKEN_RESOURCE_STR), oldStatementTokenValue == null ? null : oldStatementTokenValue.clone(context, this, true), IModifiableInstanceToken.class, false);
      }
   }

   @Override
   protected void collectAllElements(List<IModifiableElement> elements)
   {
      // Only a token that is present is added, so the list never receives null.
      if(fStatementToken.get() != null) elements.add(fStatementToken.get());
   }   

   /**
    * Left empty: the statement token is reported as an element above, not as a child.
    */
   @Override
   protected void collectAllChildren(List<IModifiableChild> children)
   {
   }   

   @Override
   public void acceptDiffVisitor(IElementDiffVisitor diffVisitor)
   {
      // Base properties are visited first, then the statement token under the name statementToken.
      super.acceptDiffVisitor(diffVisitor);
   
      acceptDiffVisitor(diffVisitor, "statementToken", getStatementToken());
   }

   @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
   @Override
   public boolean subTreeEquals(@CheckForNull IElement element)
   {
      // If the base comparison passes for an element that is not an ICode, the cast below throws
      // ClassCastException.
      if(!super.subTreeEquals(element)) return false;

      ICode other = (ICode) element;
      {         
         // Once the base check has passed, a mismatch in the statement token is the only way this
         // method returns false.
         if(!subTreeEquals(getStatementToken(), other.getStatementToken())) return false;
      }
      return true;
   }

   @Override
   protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_)
   {
      // Writes a CreateResourceNoDefaults job into package_ for a fixed resource id string. The
      // guid set next makes the new resource carry this element's id.
      CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("b8489977-c947-11de-95d0-4912b8dc029a"));
      // internalDispose passes this same id to DisposeResourceInPackage, so creation and disposal
      // address one resource.
      createResourceJob.setResourceGuid((Resource)ObjectUtil.cast(getElementId(), Resource.class));
      writeJobExecutor.execute(createResourceJob);
   }

   @Override
   protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_)
   {
      // Disposal is a single write job in package_. This method issues no separate job for the
      // statement token.
      WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
      writeJobExecutor.execute(job);
   }

   @Override
   protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult)
   {
      // The statement token is the only property this element adds to propertiesResult.
      propertiesResult.add(fStatementToken);
   }

   // Properties

   @Override
   public IModifiableCode setStatementToken(IInstanceToken element)
   {
      // The cast requires a modifiable token: an IInstanceToken that is not an
      // IModifiableInstanceToken throws ClassCastException. Returns this so that setters can be
      // chained.
      fStatementToken.set((IModifiableInstanceToken)element);
      return this;
   }
   
   @Override
   @CheckForNull
   public IModifiableInstanceToken getStatementToken()
   {
      // Returns null when no token is set, so callers must check.
      return fStatementToken.get();
   }
   

   @Override
   public IModifiableCode clone(ICloneContext context, boolean includeChildren)
   {
      // Clones without a parent by passing null.
      return clone(context, null, includeChildren);
   }
   
   @Override
   public IModifiableCode clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren)
   {
      // Cloning goes through the model, which is given the modifiable interface, instead of
      // calling the copy constructor here.
      return context.getModel().cloneElement(IModifiableCode.class, context, this, parent, includeChildren);
   }
   
   @Override
   public IModifiableCode toModifiable(IModifiableModel model)
   {
      // No copy is made: after the model check, this same instance is returned as the modifiable
      // view.
      ModelHelper.assertSameModel(this, model);
      
      return this;
   }

   @Override
   public IModifiableCode toModifiable(IModifiableElement element)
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
      // Only the Code visitor interface is accepted. Any other visitor gets an
      // IllegalArgumentException naming its class, and a null visitor fails with a
      // NullPointerException from getClass instead.
      if (visitor instanceof IModifiableCode.IVoidVisitor)
      {
         ((IModifiableCode.IVoidVisitor)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public <R> R accept(IModifiableTypeVisitor<R> visitor)
   {
      // The cast to IVisitor<R> is unchecked, so R is not verified at runtime.
      if (visitor instanceof IModifiableCode.IVisitor<?>)
      {
         return ((IModifiableCode.IVisitor<R>)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }
   
   @Override
   public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param)
   {
      // param is handed to visit unchanged.
      if (visitor instanceof IModifiableCode.IParamVisitor<?, ?>)
      {
         return ((IModifiableCode.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public void accept(ITypeVoidVisitor visitor)
   {
      // Same dispatch as the modifiable overloads, but against the read-only ICode visitor
      // interfaces.
      if (visitor instanceof ICode.IVoidVisitor)
      {
         ((ICode.IVoidVisitor)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   @Override
   public <R> R accept(ITypeVisitor<R> visitor)
   {
      if (visitor instanceof ICode.IVisitor<?>)
      {
         return ((ICode.IVisitor<R>)visitor).visit(this);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }
   
   @Override
   public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param)
   {
      if (visitor instanceof ICode.IParamVisitor<?, ?>)
      {
         return ((ICode.IParamVisitor<P, R>)visitor).visit(this, param);         
      }
      else
      {
         throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());         
      }
   }

   // Type Safe Methods
   
   @Override
   public IElementFactory<IModifiableCode> getFactory()
   {
      // Returns the one static factory shared by every Code instance.
      return FACTORY; 
   }

   @Override
   public Class<ICode> getInterface()
   {
      return ICode.class;
   }
   
   @Override
   public Class<IModifiableCode> getModifiableInterface()
   {
      return IModifiableCode.class;
   }

}
