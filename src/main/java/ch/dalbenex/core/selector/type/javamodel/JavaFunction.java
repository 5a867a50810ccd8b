/*
 * Describes a method in a Java class as a dynamic resource. It holds attributes for caching,
 * comment, inline Java code and name, plus references for the inheritance modifier, ownership
 * list, parameters, return type and owning class. Every select reads and every set writes one
 * property under a fixed key from CorePackage or TypePackage. accept walks all nine properties, so
 * adding a property means updating the select and set methods and accept together.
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

/** Implementation of a method in a Java class */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaFunction extends DynamicResource implements IJavaFunction {

	/**
	 * Creates a detached instance tagged with IJavaFunction.TYPE_ID, or one that wraps an existing
	 * resource in the given repository.
	 */
	public static final IDynamicResource.IFactory<IJavaFunction> FACTORY = new IDynamicResource.IFactory<IJavaFunction>() {

		@Override
		public IJavaFunction create() {
			return new JavaFunction();
		}

		@Override
		public IJavaFunction create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new JavaFunction(resourceRepository, resource);
		}
	};

	public JavaFunction() {
		super(IJavaFunction.TYPE_ID);
	}

	public JavaFunction(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IJavaFunction.TYPE_ID);
	}

	@Override
	public Boolean selectCached() {
		return _getSingleAttribute(Boolean.class, TypePackage.AbstractJavaFunction_cached);
	}

	/**
	 * Like the other attribute setters, this returns void and so cannot be chained, unlike the
	 * reference setters below.
	 */
	public void setCached(final Boolean cached) {
		_setSingleAttribute(TypePackage.AbstractJavaFunction_cached, cached);
	}

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	public void setComment(final String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	@Override
	public String selectInlineJavaCode() {
		// The function's body as Java source text, stored as a plain string attribute.
		return _getSingleAttribute(String.class, TypePackage.AbstractJavaFunction_inlineJavaCode);
	}

	public void setInlineJavaCode(final String inlineJavaCode) {
		_setSingleAttribute(TypePackage.AbstractJavaFunction_inlineJavaCode, inlineJavaCode);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(final String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	@Override
	public IInheritanceModifier selectModifier() {
		// The modifier is an IInheritanceModifier from the javamodel package, not the
		// IFunctionModifier enum in this package.
		return _getSingle(IInheritanceModifier.class, TypePackage.AbstractJavaFunction_modifier);
	}

	public JavaFunction setModifier(final IInheritanceModifier modifier) {
		_setSingle(TypePackage.AbstractJavaFunction_modifier, modifier);
		return this;
	}

	@Override
	public List<? extends IOwnership> selectOwnership() {
		// Ownership entries are kept as an ordered list under AbstractJavaFunction_ownership.
		return _getList(IOwnership.class, TypePackage.AbstractJavaFunction_ownership);
	}

	public JavaFunction setOwnership(final List<? extends IOwnership> ownership) {
		_setList(TypePackage.AbstractJavaFunction_ownership, ownership);
		return this;
	}

	@Override
	public List<? extends IParam> selectParam() {
		return _getList(IParam.class, TypePackage.Function_param);
	}

	public JavaFunction setParam(final List<? extends IParam> param) {
		_setList(TypePackage.Function_param, param);
		return this;
	}

	@Override
	public ITypeOrTypeReference selectReturnType() {
		// The return type may be either a concrete type or a type reference, since both implement
		// ITypeOrTypeReference.
		return _getSingle(ITypeOrTypeReference.class, TypePackage.AbstractJavaFunction_returnType);
	}

	/**
	 * Replaces the return type and returns this for chaining.
	 */
	public JavaFunction setReturnType(final ITypeOrTypeReference returnType) {
		_setSingle(TypePackage.AbstractJavaFunction_returnType, returnType);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public JavaFunction setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Visits the four attributes (cached, comment, inlineJavaCode, name), then the five references
	 * (modifier, ownership, param, returnType, typeOf). Each group goes in alphabetical order of
	 * property name, and each key and type matches its select method.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor) {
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
