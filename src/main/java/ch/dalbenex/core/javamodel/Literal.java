/*
 * Wraps a stored resource as a literal. It holds comment and name attributes, an ordered multimap
 * of aspect implementations keyed by resource, an ordered list of literals it extends, an
 * inheritance modifier and a type-of class. Accessors read or write each property through the
 * dynamic resource base by its property constant, and the property visitor walks all six in a
 * fixed order. The static selectToMeExtends runs the extends relation backwards, finding literals
 * whose extends list points at a given one.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Literal extends DynamicResource implements ILiteral {

	/**
	 * Dynamic create factory to create dynamic resources representing passed resources
	 */
	@SuppressWarnings("hiding")
	public static final IDynamicResource.IFactory<ILiteral> FACTORY = new IDynamicResource.IFactory<ILiteral>() {

		public ILiteral create() {
			return new Literal();
		}

		public ILiteral create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new Literal(resourceRepository, resource);
		}

	};

	public Literal() {
		super(ILiteral.TYPE_ID);
	}

	public Literal(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, ILiteral.TYPE_ID);
	}

	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	public void setComment(String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	/**
	 * Aspects come back as an ordered multimap keyed by resource, so one key may hold several
	 * implementations.
	 */
	public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}

	/**
	 * Replaces the whole aspect multimap at once and returns this for chaining.
	 */
	public Literal setAspect(IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> aspect) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aspect);
		return this;
	}

	public List<? extends ILiteral> selectExtends() {
		return _getList(ILiteral.class, CorePackage.Literal_extends);
	}

	/**
	 * The trailing underscore in the parameter name avoids the Java keyword extends.
	 */
	public Literal setExtends(List<? extends ILiteral> extends_) {
		_setList(CorePackage.Literal_extends, extends_);
		return this;
	}

	/**
	 * For an InheritanceModifier instance, isAbstract and isFinal tell which constant it holds.
	 */
	public IInheritanceModifier selectModifier() {
		return _getSingle(IInheritanceModifier.class, CorePackage.Extendable_modifier);
	}

	public Literal setModifier(IInheritanceModifier modifier) {
		_setSingle(CorePackage.Extendable_modifier, modifier);
		return this;
	}

	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public Literal setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Order is comment, name, aspects, extends, modifier, then type; multimap and list properties
	 * use their own visitor helpers.
	 */
	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
		_acceptList(ILiteral.class, CorePackage.Literal_extends, visitor);
		_acceptSingle(IInheritanceModifier.class, CorePackage.Extendable_modifier, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	/**
	 * Searches the passed literal's own repository for literals that list it under extends, using
	 * its resource as the target. The object must not be null, since it is dereferenced before the
	 * search.
	 */
	public static List<ILiteral> selectToMeExtends(ILiteral object) {
		return _getToMeList(object.getRepository(), ILiteral.class, CorePackage.Literal_extends, object.getResource());
	}

}
