/*
 * Works as an enum stored in resources: which case an instance is comes from comparing its
 * resource against the fixed ArgumentType_ constants of DependencyPackage. The two accept methods
 * run the same chain of is* checks in the same order and dispatch to the matching visit method,
 * one returning a value and one returning nothing. Besides that, an instance carries a Java name,
 * a name and a typeOf as ordinary properties.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.javamodel.IClass;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ArgumentType extends DynamicResource implements IArgumentType {
    
    /**
     * Same factory shape as the other javamodel classes: create() builds from TYPE_ID, and
     * create(repository, resource) wraps a resource of that repository.
     */
    public static final IDynamicResource.IFactory<IArgumentType> FACTORY = new IDynamicResource.IFactory<IArgumentType>() {
        
        @Override
        public IArgumentType create() {
            return new ArgumentType();
        }
        
        @Override
        public IArgumentType create(IDynamicResourceRepository resourceRepository, Resource resource) {
            return new ArgumentType(resourceRepository, resource);
        }
        
    };
    
    public ArgumentType() {
        super(IArgumentType.TYPE_ID);
    }
    
    public ArgumentType(IDynamicResourceRepository resourceRepository, Resource resource) {
        super(resourceRepository, resource, IArgumentType.TYPE_ID);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String selectJavaName() {
        // javaName is read as a plain String attribute keyed by ArgumentType_javaName, independent
        // of which enum case the resource is.
        return _getSingleAttribute(String.class, DependencyPackage.ArgumentType_javaName);
    }
    
    public void setJavaName(String value) {
        _setSingleAttribute(DependencyPackage.ArgumentType_javaName, value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String selectName() {
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(String value) {
        _setSingleAttribute(CorePackage.NamedResource_name, value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public ArgumentType setTypeOf(IClass value) {
        _setSingle(CorePackage.Resource_typeOf, value);
        return this;
    }
    
    /**
     * The property visit covers only javaName, name and typeOf; the enum case is not a property
     * and is not passed to the visitor.
     */
    @Override
    public void accept(DynamicResource.IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, DependencyPackage.ArgumentType_javaName, visitor);
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public <R> R accept(IArgumentType.IValueVisitor<R> visitor) {
        if (isBoolean()) {
            return visitor.visitBoolean();
        }
        if (isChar()) {
            return visitor.visitChar();
        }
        if (isString()) {
            return visitor.visitString();
        }
        if (isINode()) {
            return visitor.visitINode();
        }
        if (isINodeId()) {
            return visitor.visitINodeId();
        }
        if (isPackagedResource()) {
            return visitor.visitPackagedResource();
        }
        if (isIResourceScope()) {
            return visitor.visitIResourceScope();
        }
        if (isPackage()) {
            return visitor.visitPackage();
        }
        if (isIUnOrderedSet_INode()) {
            return visitor.visitIUnOrderedSet_INode();
        }
        if (isIterable_INode()) {
            return visitor.visitIterable_INode();
        }
        if (isIElement()) {
            return visitor.visitIElement();
        }
        if (isVoid()) {
            return visitor.visitVoid();
        }
        // Reached when the resource matches none of the twelve cases, for instance an ArgumentType
        // whose resource is not one of the predefined constants; ArgumentType_javaName is not one
        // of the cases either.
        throw new IllegalStateException("unknown enumvalue: " + fResource);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(IArgumentType.IValueVoidVisitor visitor) {
        if (isBoolean()) {
            visitor.visitBoolean();
            return;
        }
        if (isChar()) {
            visitor.visitChar();
            return;
        }
        if (isString()) {
            visitor.visitString();
            return;
        }
        if (isINode()) {
            visitor.visitINode();
            return;
        }
        if (isINodeId()) {
            visitor.visitINodeId();
            return;
        }
        if (isPackagedResource()) {
            visitor.visitPackagedResource();
            return;
        }
        if (isIResourceScope()) {
            visitor.visitIResourceScope();
            return;
        }
        if (isPackage()) {
            visitor.visitPackage();
            return;
        }
        if (isIUnOrderedSet_INode()) {
            visitor.visitIUnOrderedSet_INode();
            return;
        }
        if (isIterable_INode()) {
            visitor.visitIterable_INode();
            return;
        }
        if (isIElement()) {
            visitor.visitIElement();
            return;
        }
        if (isVoid()) {
            visitor.visitVoid();
            return;
        }
        throw new IllegalStateException("unknown enumvalue: " + fResource);
    }
    
    /**
     * Each is* test compares the resource by equals with one DependencyPackage constant, so the
     * answer depends only on which resource this is and not on any stored property.
     */
    @Override
    public boolean isBoolean() {
        return getResource().equals(DependencyPackage.ArgumentType_boolean);
    }
    
    @Override
    public boolean isChar() {
        return getResource().equals(DependencyPackage.ArgumentType_char);
    }
    
    @Override
    public boolean isString() {
        return getResource().equals(DependencyPackage.ArgumentType_String);
    }
    
    @Override
    public boolean isINode() {
        return getResource().equals(DependencyPackage.ArgumentType_INode);
    }
    
    @Override
    public boolean isINodeId() {
        return getResource().equals(DependencyPackage.ArgumentType_INodeId);
    }
    
    @Override
    public boolean isPackagedResource() {
        return getResource().equals(DependencyPackage.ArgumentType_PackagedResource);
    }
    
    @Override
    public boolean isIResourceScope() {
        return getResource().equals(DependencyPackage.ArgumentType_IResourceScope);
    }
    
    @Override
    public boolean isPackage() {
        return getResource().equals(DependencyPackage.ArgumentType_Package);
    }
    
    /**
     * The _aE_INode part of the constant name is dropped in the is* and visit* names, for example
     * ArgumentType_IUnOrderedSet_aE_INode is checked by isIUnOrderedSet_INode.
     */
    @Override
    public boolean isIUnOrderedSet_INode() {
        return getResource().equals(DependencyPackage.ArgumentType_IUnOrderedSet_aE_INode);
    }
    
    @Override
    public boolean isIterable_INode() {
        return getResource().equals(DependencyPackage.ArgumentType_Iterable_aE_INode);
    }
    
    @Override
    public boolean isIElement() {
        return getResource().equals(DependencyPackage.ArgumentType_IElement);
    }
    
    @Override
    public boolean isVoid() {
        return getResource().equals(DependencyPackage.ArgumentType_void);
    }
    
}
