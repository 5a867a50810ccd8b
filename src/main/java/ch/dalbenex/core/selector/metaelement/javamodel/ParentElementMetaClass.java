/*
 * Typed wrapper over a repository resource that describes a parent element's meta class. It
 * combines class-level properties (root permission, icon, colours, shape, modifier, extended
 * classes, properties, aspects), comment, name and typeOf with the allowedChild list. Each select
 * method reads one property key through the inherited DynamicResource helpers, and each set method
 * writes that same key. The reference setters return this for chaining, while the four attribute
 * setters return void. The property visitor walks all fourteen keys in a fixed order, and a static
 * method answers the reverse allowedChild question.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IAbstractShape;
import ch.dalbenex.core.javamodel.IAspectInterface;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IColor;
import ch.dalbenex.core.javamodel.IInheritanceModifier;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * Suppresses the FindBugs equals warning; the class relies on the equals inherited from
 * DynamicResource.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ParentElementMetaClass extends DynamicResource implements IParentElementMetaClass {

	/** Resource factory creating ParentElementMetaClass instances. */
	public final static IDynamicResource.IFactory<IParentElementMetaClass> FACTORY = new IDynamicResource.IFactory<IParentElementMetaClass>() {
		@Override
		public IParentElementMetaClass create() {
			return new ParentElementMetaClass();
		}
		@Override
		public IParentElementMetaClass create(final IDynamicResourceRepository resourceRepository,
				final Resource resource) {
			// Binds to an existing resource in the given repository; the no-argument create
			// instead builds an instance from the type id alone.
			return new ParentElementMetaClass(resourceRepository, resource);
		}
	};

	public ParentElementMetaClass() {
		super(IParentElementMetaClass.TYPE_ID);
	}

	public ParentElementMetaClass(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IParentElementMetaClass.TYPE_ID);
	}	

	// Class 

	@Override
	public Boolean selectAllowRoot() {
		// Reads a Boolean object, not a primitive, so callers should check it before unboxing.
		return _getSingleAttribute(Boolean.class, CorePackage.Class_allowRoot);
	}

	public void setAllowRoot(final Boolean allowRoot) {
		_setSingleAttribute(CorePackage.Class_allowRoot, allowRoot);
	}

	@Override
	public String selectClassIcon() {
		return _getSingleAttribute(String.class, CorePackage.Class_classIcon);
	}

	public void setClassIcon(final String classIcon) {
		_setSingleAttribute(CorePackage.Class_classIcon, classIcon);
	}

	// Commentable 

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	public void setComment(final String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	// Named Resource 

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(final String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	// Parent Element Meta Class 

	@Override
	public List<? extends IElementMetaClass> selectAllowedChild() {
		// Returns the ordered list of meta classes this parent accepts as children;
		// selectToMeAllowedChild below answers the inverse question.
		return _getList(IElementMetaClass.class, MetaelementPackage.ParentElementMetaClass_allowedChild);
	}

	/**
	 * Replaces the whole allowedChild list in one call rather than adding entries, then returns
	 * this so calls can be chained.
	 */
	public ParentElementMetaClass setAllowedChild(final List<? extends IElementMetaClass> allowedChild) {
		_setList(MetaelementPackage.ParentElementMetaClass_allowedChild, allowedChild);
		return this;
	}

	// Aspect Provider 

	@Override
	public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		// Returns the aspects as an ordered multimap keyed by Resource rather than as a list,
		// unlike the other multi-valued properties here.
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}

	/**
	 * Overwrites the entire aspect multimap under AspectProvider_aspect; there is no per-key
	 * update.
	 */
	public ParentElementMetaClass setAspect(final IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aspect);
		return this;
	}

	// Class 

	@Override
	public List<? extends IAspectInterface> selectDefinesAspect() {
		return _getList(IAspectInterface.class, CorePackage.Class_definesAspect);
	}

	/**
	 * Replaces the list of aspect interfaces this class defines, distinct from the aspect
	 * implementations held under AspectProvider_aspect.
	 */
	public ParentElementMetaClass setDefinesAspect(final List<? extends IAspectInterface> definesAspect) {
		_setList(CorePackage.Class_definesAspect, definesAspect);
		return this;
	}

	@Override
	public List<? extends IClass> selectExtends() {
		return _getList(IClass.class, CorePackage.Class_extends);
	}

	/**
	 * The trailing underscore is needed because extends is a Java keyword and cannot name a
	 * parameter.
	 */
	public ParentElementMetaClass setExtends(final List<? extends IClass> extends_) {
		_setList(CorePackage.Class_extends, extends_);
		return this;
	}

	@Override
	public IColor selectFillColor() {
		// Fill and line colour share the IColor type but live under separate keys, so setting one
		// leaves the other untouched.
		return _getSingle(IColor.class, CorePackage.Class_fillColor);
	}

	public ParentElementMetaClass setFillColor(final IColor fillColor) {
		_setSingle(CorePackage.Class_fillColor, fillColor);
		return this;
	}

	@Override
	public IColor selectLineColor() {
		return _getSingle(IColor.class, CorePackage.Class_lineColor);
	}

	public ParentElementMetaClass setLineColor(final IColor lineColor) {
		_setSingle(CorePackage.Class_lineColor, lineColor);
		return this;
	}

	@Override
	public IInheritanceModifier selectModifier() {
		// Returns the inheritance modifier as a single IColor-like reference object, read from
		// Class_modifier.
		return _getSingle(IInheritanceModifier.class, CorePackage.Class_modifier);
	}

	public ParentElementMetaClass setModifier(final IInheritanceModifier modifier) {
		_setSingle(CorePackage.Class_modifier, modifier);
		return this;
	}

	@Override
	public List<? extends IProperty> selectProperty() {
		return _getList(IProperty.class, CorePackage.Class_property);
	}

	/**
	 * Replaces the full list of declared properties in one write.
	 */
	public ParentElementMetaClass setProperty(final List<? extends IProperty> property) {
		_setList(CorePackage.Class_property, property);
		return this;
	}

	@Override
	public IAbstractShape selectShape() {
		return _getSingle(IAbstractShape.class, CorePackage.Class_shape);
	}

	public ParentElementMetaClass setShape(final IAbstractShape shape) {
		_setSingle(CorePackage.Class_shape, shape);
		return this;
	}

	// Resource 

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public ParentElementMetaClass setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Visits the four attributes first (allowRoot, classIcon, comment, name), then allowedChild,
	 * the aspect multimap and the remaining class references, ending with typeOf. A newly added
	 * property needs a matching line here, or visitors will skip it.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(Boolean.class, CorePackage.Class_allowRoot, visitor);
		_acceptSingleAttribute(String.class, CorePackage.Class_classIcon, visitor);
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptList(IElementMetaClass.class, MetaelementPackage.ParentElementMetaClass_allowedChild, visitor);
		_acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
		_acceptList(IAspectInterface.class, CorePackage.Class_definesAspect, visitor);
		_acceptList(IClass.class, CorePackage.Class_extends, visitor);
		_acceptSingle(IColor.class, CorePackage.Class_fillColor, visitor);
		_acceptSingle(IColor.class, CorePackage.Class_lineColor, visitor);
		_acceptSingle(IInheritanceModifier.class, CorePackage.Class_modifier, visitor);
		_acceptList(IProperty.class, CorePackage.Class_property, visitor);
		_acceptSingle(IAbstractShape.class, CorePackage.Class_shape, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	/**
	 * Reverse lookup in the given meta class's repository: returns each parent meta class whose
	 * allowedChild list contains it. The result is a list because several parents may allow the
	 * same child.
	 */
	public static List<IParentElementMetaClass> selectToMeAllowedChild(final IElementMetaClass object) {
		return _getToMeList(object.getRepository(), IParentElementMetaClass.class, MetaelementPackage.ParentElementMetaClass_allowedChild, object.getResource());
	}

}
