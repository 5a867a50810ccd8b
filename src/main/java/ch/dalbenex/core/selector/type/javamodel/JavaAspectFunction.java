/*
 * Represents a method in a Java class that carries aspect implementations, held as a dynamic
 * resource. Each select reads one property under a fixed key, and each set writes it back under
 * the same key. The properties are a comment, a name, an ordered multimap of aspects, a parameter
 * list and the owning class. accept walks all five properties for a visitor.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/** Implementation of a method in a Java class */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaAspectFunction extends DynamicResource implements IJavaAspectFunction {

	/**
	 * Creates either a detached instance tagged with IJavaAspectFunction.TYPE_ID or one bound to
	 * an existing resource in a repository.
	 */
	public static final IDynamicResource.IFactory<IJavaAspectFunction> FACTORY = new IDynamicResource.IFactory<IJavaAspectFunction>() {

		@Override
		public IJavaAspectFunction create() {
			return new JavaAspectFunction();
		}

		@Override
		public IJavaAspectFunction create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new JavaAspectFunction(resourceRepository, resource);
		}
	};

	public JavaAspectFunction() {
		super(IJavaAspectFunction.TYPE_ID);
	}

	public JavaAspectFunction(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IJavaAspectFunction.TYPE_ID);
	}

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	/**
	 * Unlike the reference setters, the attribute setters return void, so they cannot be chained.
	 */
	public void setComment(final String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(final String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	@Override
	public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		// Aspects are keyed by Resource in an ordered multimap, so one key can hold several
		// implementations.
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}

	/**
	 * Replaces the whole aspect map under AspectProvider_aspect and returns this for chaining.
	 */
	public JavaAspectFunction setAspect(final IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aspect);
		return this;
	}

	@Override
	public List<? extends IParam> selectParam() {
		// The parameter list is stored under the shared Function_param key, the same key
		// JavaFunction uses.
		return _getList(IParam.class, TypePackage.Function_param);
	}

	public JavaAspectFunction setParam(final List<? extends IParam> param) {
		_setList(TypePackage.Function_param, param);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public JavaAspectFunction setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Visits the attributes (comment, name) first and then the references (aspect, param, typeOf).
	 * Each group goes in alphabetical order of property name, and each key matches its select
	 * method.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
		_acceptList(IParam.class, TypePackage.Function_param, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}
}
