/*
 * Wraps a repository resource as an enumeration definition. Besides the class-level properties it
 * shares with IClass, it holds the ordered list of its values. Each property is stored under a
 * CorePackage key through DynamicResource helpers, and its getter, setter and visitor call all use
 * that same key, so adding a property means touching all three. The static selectToMeValue goes
 * the other way, from a value to its enum.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Enum extends DynamicResource implements IEnum {


	/**
	 * The no-argument create builds a new instance tagged with IEnum.TYPE_ID; the other wraps a
	 * given resource held in the given repository.
	 */
	public final static IDynamicResource.IFactory<IEnum> FACTORY = new IDynamicResource.IFactory<IEnum>() {
		@Override
		public IEnum create() {
			return new Enum();
		}
		@Override
		public IEnum create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new Enum(resourceRepository, resource);
		}
   	};

	public Enum() {
		super(IEnum.TYPE_ID);
	}
	public Enum(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IEnum.TYPE_ID);
	}

	@Override
	public Boolean selectAllowRoot() {
		return _getSingleAttribute(Boolean.class, CorePackage.Class_allowRoot);
	}
	
	/**
	 * Attribute setters such as this one return void, while the reference, list and multi-map
	 * setters below return this for chaining.
	 */
	public void setAllowRoot(Boolean value) {
		_setSingleAttribute(CorePackage.Class_allowRoot, value);
	}

	@Override
	public String selectClassIcon() {
		return _getSingleAttribute(String.class, CorePackage.Class_classIcon);
	}
	
	public void setClassIcon(String value) {
		_setSingleAttribute(CorePackage.Class_classIcon, value);
	}

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}
	
	public void setComment(String value) {
		_setSingleAttribute(CorePackage.Commentable_comment, value);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}
	
	public void setName(String value) {
		_setSingleAttribute(CorePackage.NamedResource_name, value);
	}

	/**
	 * Aspects are kept as an ordered multi-map keyed by Resource and read with _getMultiMap, not
	 * with the list helper used for extends or properties.
	 */
	@Override
	public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}
	
	public Enum setAspect(IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> value) {
		_setMultiMap(CorePackage.AspectProvider_aspect, value);
		return this;
	}

	@Override
	public List<? extends IAspectInterface> selectDefinesAspect() {
		return _getList(IAspectInterface.class, CorePackage.Class_definesAspect);
	}
	
	public Enum setDefinesAspect(List<? extends IAspectInterface> value) {
		_setList(CorePackage.Class_definesAspect, value);
		return this;
	}

	/**
	 * Extends is an ordered List of IClass references under Class_extends, and setExtends hands
	 * the whole list to _setList rather than adding entries one by one.
	 */
	@Override
	public List<? extends IClass> selectExtends() {
		return _getList(IClass.class, CorePackage.Class_extends);
	}
	
	public Enum setExtends(List<? extends IClass> value) {
		_setList(CorePackage.Class_extends, value);
		return this;
	}

	@Override
	public IColor selectFillColor() {
		return _getSingle(IColor.class, CorePackage.Class_fillColor);
	}
	
	public Enum setFillColor(IColor value) {
		_setSingle(CorePackage.Class_fillColor, value);
		return this;
	}

	@Override
	public IColor selectLineColor() {
		return _getSingle(IColor.class, CorePackage.Class_lineColor);
	}
	
	public Enum setLineColor(IColor value) {
		_setSingle(CorePackage.Class_lineColor, value);
		return this;
	}

	@Override
	public IInheritanceModifier selectModifier() {
		return _getSingle(IInheritanceModifier.class, CorePackage.Class_modifier);
	}
	
	public Enum setModifier(IInheritanceModifier value) {
		_setSingle(CorePackage.Class_modifier, value);
		return this;
	}

	@Override
	public List<? extends IProperty> selectProperty() {
		return _getList(IProperty.class, CorePackage.Class_property);
	}
	
	public Enum setProperty(List<? extends IProperty> value) {
		_setList(CorePackage.Class_property, value);
		return this;
	}

	@Override
	public IAbstractShape selectShape() {
		return _getSingle(IAbstractShape.class, CorePackage.Class_shape);
	}
	
	public Enum setShape(IAbstractShape value) {
		_setSingle(CorePackage.Class_shape, value);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	public Enum setTypeOf(IClass value) {
		_setSingle(CorePackage.Resource_typeOf, value);
		return this;
	}

	/**
	 * The enumeration's values are a List under Enum_value, the same key selectToMeValue uses to
	 * get from a value to its enum.
	 */
	@Override
	public List<? extends IEnumValue> selectValue() {
		return _getList(IEnumValue.class, CorePackage.Enum_value);
	}
	
	public Enum setValue(List<? extends IEnumValue> value) {
		_setList(CorePackage.Enum_value, value);
		return this;
	}


    /**
     * Visits all fourteen properties in a fixed order, passing each to the _accept helper that
     * matches how it is stored: single attribute, single reference, list or the aspect multi-map.
     */
    @Override
    public void accept(IPropertyValueVisitor visitor) {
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
    	_acceptList(IEnumValue.class, CorePackage.Enum_value, visitor);
	}
	
	/**
	 * Calls _getToMeSingle with the repository and resource that the value itself reports, the
	 * Enum_value key and IEnum as the result type, so the answer is a single IEnum rather than a
	 * list.
	 */
	public static IEnum selectToMeValue(IEnumValue object) {
		return _getToMeSingle(object.getRepository(), IEnum.class, CorePackage.Enum_value, object.getResource());
	}

}
