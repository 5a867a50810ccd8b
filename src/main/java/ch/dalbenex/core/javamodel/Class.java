/*
 * Exposes a class resource of the model as typed getters and setters over the generic property
 * store it inherits from DynamicResource, with each property addressed by a CorePackage key.
 * select methods read through the inherited _get helpers and set methods write through the
 * matching _set helpers, so both sides of a property must use the same key. accept walks every
 * property in a fixed order for a visitor. The static selectToMe methods search a given object's
 * repository for the classes that refer to that object through one Class property.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * Equality comes from DynamicResource unchanged; the annotation only silences the FindBugs report
 * that this subclass does not override equals.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Class extends DynamicResource implements IClass {

	/**
	 * The no-argument create builds an instance that carries only the type id, while the second
	 * binds the new instance to a repository and an existing resource; both hand back a Class
	 * typed as IClass.
	 */
	public static final IDynamicResource.IFactory<IClass> FACTORY = new IDynamicResource.IFactory<IClass>() {
		@Override
		public IClass create() {
			return new Class();
		}
		@Override
		public IClass create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new Class(resourceRepository, resource);
		}
	};

	/**
	 * Both constructors pass IClass.TYPE_ID, so the type id is fixed by this class and callers
	 * cannot choose it.
	 */
	public Class() {
		super(IClass.TYPE_ID);
	}

	public Class(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IClass.TYPE_ID);
	}

    @Override
	public Boolean selectAllowRoot() {
		return _getSingleAttribute(Boolean.class, CorePackage.Class_allowRoot);
	}
	
	/**
	 * Plain attribute setters like this one return void, whereas the setters below for referenced
	 * resources, lists and maps return this so that calls can be chained.
	 */
	public void setAllowRoot(final Boolean aValue) {
		_setSingleAttribute(CorePackage.Class_allowRoot, aValue);
	}
	
    @Override
	public String selectClassIcon() {
		return _getSingleAttribute(String.class, CorePackage.Class_classIcon);
	}
	
	public void setClassIcon(final String aValue) {
		_setSingleAttribute(CorePackage.Class_classIcon, aValue);
	}
	
    @Override
	public String selectComment() {
		// Comment, name and typeOf use keys named after Commentable, NamedResource and Resource
		// rather than Class, and Color and DecoratingRelation read the same properties through the
		// same keys.
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}
	
	public void setComment(final String aValue) {
		_setSingleAttribute(CorePackage.Commentable_comment, aValue);
	}
	
    @Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}
	
	public void setName(final String aValue) {
		_setSingleAttribute(CorePackage.NamedResource_name, aValue);
	}
	
    @Override
	public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}
	
	public Class setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> aValue) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aValue);
		return this;
	}
	
    @Override
	public List<? extends IAspectInterface> selectDefinesAspect() {
		return _getList(IAspectInterface.class, CorePackage.Class_definesAspect);
	}
	
	public Class setDefinesAspect(final List<? extends IAspectInterface> aValue) {
		_setList(CorePackage.Class_definesAspect, aValue);
		return this;
	}
	
    @Override
	public List<? extends IClass> selectExtends() {
		return _getList(IClass.class, CorePackage.Class_extends);
	}
	
	public Class setExtends(final List<? extends IClass> aValue) {
		_setList(CorePackage.Class_extends, aValue);
		return this;
	}
	
    @Override
	public IColor selectFillColor() {
		return _getSingle(IColor.class, CorePackage.Class_fillColor);
	}
	
	public Class setFillColor(final IColor aValue) {
		_setSingle(CorePackage.Class_fillColor, aValue);
		return this;
	}
	
    @Override
	public IColor selectLineColor() {
		return _getSingle(IColor.class, CorePackage.Class_lineColor);
	}
	
	public Class setLineColor(final IColor aValue) {
		_setSingle(CorePackage.Class_lineColor, aValue);
		return this;
	}
	
    @Override
	public IInheritanceModifier selectModifier() {
		return _getSingle(IInheritanceModifier.class, CorePackage.Class_modifier);
	}
	
	public Class setModifier(final IInheritanceModifier aValue) {
		_setSingle(CorePackage.Class_modifier, aValue);
		return this;
	}
	
    @Override
	public List<? extends IProperty> selectProperty() {
		return _getList(IProperty.class, CorePackage.Class_property);
	}
	
	public Class setProperty(final List<? extends IProperty> aValue) {
		_setList(CorePackage.Class_property, aValue);
		return this;
	}
	
    @Override
	public IAbstractShape selectShape() {
		return _getSingle(IAbstractShape.class, CorePackage.Class_shape);
	}
	
	public Class setShape(final IAbstractShape aValue) {
		_setSingle(CorePackage.Class_shape, aValue);
		return this;
	}
	
    @Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	public Class setTypeOf(final IClass aValue) {
		_setSingle(CorePackage.Resource_typeOf, aValue);
		return this;
	}
	
    /**
     * Properties reach the visitor in this order: attributes first, then references, with each
     * group sorted by property name. A property added to this class needs its own call here, or
     * visitors will never see it.
     */
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(Boolean.class, CorePackage.Class_allowRoot, visitor);
		_acceptSingleAttribute(String.class, CorePackage.Class_classIcon, visitor);
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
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
	 * Inverse of selectExtends: passes the object's repository and resource with the extends key
	 * and returns the classes found under it. A null object fails with NullPointerException,
	 * because getRepository is called on it first.
	 */
	public static List<IClass> selectToMeExtends(final IClass object) {
		return _getToMeList(object.getRepository(), IClass.class, CorePackage.Class_extends, object.getResource());
	}
	
	public static List<IClass> selectToMeModifier(final IInheritanceModifier object) {
		return _getToMeList(object.getRepository(), IClass.class, CorePackage.Class_modifier, object.getResource());
	}
	
	/**
	 * The property and definesAspect lookups go through _getToMeSingle and yield one IClass, while
	 * the other reverse lookups return a List of classes.
	 */
	public static IClass selectToMeProperty(final IProperty object) {
		return _getToMeSingle(object.getRepository(), IClass.class, CorePackage.Class_property, object.getResource());
	}
	
	public static IClass selectToMeDefinesAspect(final IAspectInterface object) {
		return _getToMeSingle(object.getRepository(), IClass.class, CorePackage.Class_definesAspect, object.getResource());
	}
	
	/**
	 * Line colour and fill colour use separate keys, so a colour used only as a fill is not found
	 * here; call both methods to find every class that uses it.
	 */
	public static List<IClass> selectToMeLineColor(final IColor object) {
		return _getToMeList(object.getRepository(), IClass.class, CorePackage.Class_lineColor, object.getResource());
	}
	
	public static List<IClass> selectToMeFillColor(final IColor object) {
		return _getToMeList(object.getRepository(), IClass.class, CorePackage.Class_fillColor, object.getResource());
	}
	
	public static List<IClass> selectToMeShape(final IAbstractShape object) {
		return _getToMeList(object.getRepository(), IClass.class, CorePackage.Class_shape, object.getResource());
	}
	
}
