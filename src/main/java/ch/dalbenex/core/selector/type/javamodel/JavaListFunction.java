/*
 * Wraps a repository resource as a typed view of a Java list function. Each property has a select
 * accessor and a setter, and both go through the inherited DynamicResource helpers, keyed by
 * constants from TypePackage and CorePackage. Plain values (the cached flag, comment, inline code
 * and name) use the _SingleAttribute helpers. References to other resources use _Single, and
 * multi-valued properties use _List. FACTORY lets the dynamic framework build instances either
 * unbound or around an existing resource, and accept passes every property to a visitor in a fixed
 * order.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IInheritanceModifier;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

/**
 * The class declares no instance fields of its own, so equality stays with the one inherited from
 * DynamicResource.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaListFunction extends DynamicResource implements IJavaListFunction {
    
    /**
     * Shared factory the dynamic-resource machinery uses to obtain this type; each create call
     * returns a new instance.
     */
    public final static IDynamicResource.IFactory<IJavaListFunction> FACTORY = new IDynamicResource.IFactory<IJavaListFunction>() {
        @Override
        public IJavaListFunction create() {
            // Yields an instance that knows only its type id, with no repository or resource
            // passed in.
            return new JavaListFunction();
        }
        
        @Override
        public IJavaListFunction create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new JavaListFunction(resourceRepository, resource);
        }
    };
    
    public JavaListFunction() {
        // Every constructor hands IJavaListFunction.TYPE_ID to the base class, so both factory
        // variants produce the same dynamic type.
        super(IJavaListFunction.TYPE_ID);
    }
    
    public JavaListFunction(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        // Used by the factory's second create variant to wrap a resource that already lives in the
        // given repository.
        super(resourceRepository, resource, IJavaListFunction.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public Boolean selectCached() {
        // Boolean.class makes the helper return the stored attribute typed as a boxed Boolean, not
        // a primitive.
        return _getSingleAttribute(Boolean.class, TypePackage.AbstractJavaFunction_cached);
    }
    
    /**
     * Attribute setters return void, while setters for references and lists return this so calls
     * can be chained.
     */
    public void setCached(final Boolean cached) {
        _setSingleAttribute(TypePackage.AbstractJavaFunction_cached, cached);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectComment() {
        // The comment and name keys come from CorePackage and are shared with other resource
        // types; the function-specific keys come from TypePackage.
        return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
    }
    
    public void setComment(final String comment) {
        _setSingleAttribute(CorePackage.Commentable_comment, comment);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectInlineJavaCode() {
        return _getSingleAttribute(String.class, TypePackage.AbstractJavaFunction_inlineJavaCode);
    }
    
    public void setInlineJavaCode(final String inlineJavaCode) {
        _setSingleAttribute(TypePackage.AbstractJavaFunction_inlineJavaCode, inlineJavaCode);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectName() {
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(final String name) {
        _setSingleAttribute(CorePackage.NamedResource_name, name);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IInheritanceModifier selectModifier() {
        // _getSingle is used instead of _getSingleAttribute because the modifier is another
        // resource, typed here as IInheritanceModifier.
        return _getSingle(IInheritanceModifier.class, TypePackage.AbstractJavaFunction_modifier);
    }
    
    public JavaListFunction setModifier(final IInheritanceModifier modifier) {
        _setSingle(TypePackage.AbstractJavaFunction_modifier, modifier);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public List<? extends IOwnership> selectOwnership() {
        // Because of the wildcard element type, callers can read elements as IOwnership but cannot
        // add non-null elements to the returned list without a cast.
        return _getList(IOwnership.class, TypePackage.AbstractJavaFunction_ownership);
    }
    
    public JavaListFunction setOwnership(final List<? extends IOwnership> ownership) {
        _setList(TypePackage.AbstractJavaFunction_ownership, ownership);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public List<? extends IParam> selectParam() {
        // Parameters are stored under Function_param, a key without the AbstractJavaFunction
        // prefix that the other function properties use.
        return _getList(IParam.class, TypePackage.Function_param);
    }
    
    public JavaListFunction setParam(final List<? extends IParam> param) {
        _setList(TypePackage.Function_param, param);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public ITypeOrTypeReference selectReturnType() {
        return _getSingle(ITypeOrTypeReference.class, TypePackage.AbstractJavaFunction_returnType);
    }
    
    public JavaListFunction setReturnType(final ITypeOrTypeReference returnType) {
        _setSingle(TypePackage.AbstractJavaFunction_returnType, returnType);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public JavaListFunction setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits all nine properties in the same order as the accessors above. A property added to
        // the class needs a matching line here, or visitors will not receive it.
        _acceptSingleAttribute(Boolean.class, TypePackage.AbstractJavaFunction_cached, visitor);
        _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
        _acceptSingleAttribute(String.class, TypePackage.AbstractJavaFunction_inlineJavaCode, visitor);
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptSingle(IInheritanceModifier.class, TypePackage.AbstractJavaFunction_modifier, visitor);
        _acceptList(IOwnership.class, TypePackage.AbstractJavaFunction_ownership, visitor);
        _acceptList(IParam.class, TypePackage.Function_param, visitor);
        _acceptSingle(ITypeOrTypeReference.class, TypePackage.AbstractJavaFunction_returnType, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
}
