/*
 * Typed view over a dynamic resource describing an attribute of a class. Each select/set pair
 * reads or writes one property of the underlying resource through the inherited helpers, keyed by
 * CorePackage constants; the helper family matches the property's shape: single values (comment,
 * defaultValue, name), single references (modifier, range, subjectCardinality, typeOf), an ordered
 * list (extends) and an ordered multimap keyed by resource (aspect). Value setters return nothing,
 * while reference, list and multimap setters return this for chaining. accept walks all nine
 * properties in a fixed order, and two static helpers find attributes that point at a given
 * attribute or literal.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * Attributes are provided by instances of Class. They may extend other attributes.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Attribute extends DynamicResource implements IAttribute {
	/**
	 * Creates a detached attribute or one wrapping an existing resource in a repository.
	 */
	public static final IDynamicResource.IFactory<IAttribute> FACTORY = new IDynamicResource.IFactory<IAttribute>() {
		@Override
		public IAttribute create() {
			return new Attribute();
		}
		@Override
		public IAttribute create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new Attribute(resourceRepository, resource);
		}
	};

	public Attribute() {
		super(TYPE_ID);
	}
	
	public Attribute(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}
	
	@Override
	public String selectComment(){
		return _getSingleAttribute(String.class,CorePackage.Commentable_comment);
	}
	
	public void setComment(final String comment){
		_setSingleAttribute(CorePackage.Commentable_comment,comment);
	}
	
	@Override
	public String selectDefaultValue(){
		// Returned as a String, whatever the attribute's range is.
		return _getSingleAttribute(String.class,CorePackage.Attribute_defaultValue);
	}
	
	public void setDefaultValue(final String defaultValue){
		_setSingleAttribute(CorePackage.Attribute_defaultValue,defaultValue);
	}
		
	@Override
	public String selectName(){
		return _getSingleAttribute(String.class,CorePackage.NamedResource_name);
	}
	
	public void setName(final String name){
		_setSingleAttribute(CorePackage.NamedResource_name,name);
	}
		
	/**
	 * Aspects come back as an ordered multimap keyed by resource, so one key can hold several
	 * aspect implementations while keeping insertion order.
	 */
	@Override
	public IMultiMapOrdered<ch.dalbenex.core.Resource,? extends IAbstractAspectImplementation> selectAspect(){
		return _getMultiMap(IAbstractAspectImplementation.class,CorePackage.AspectProvider_aspect);
	}
	
	/**
	 * Replaces the whole aspect property with the given multimap rather than adding to it.
	 */
	public Attribute setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource,? extends IAbstractAspectImplementation> aspect){
		_setMultiMap(CorePackage.AspectProvider_aspect,aspect);
		return this;
	}
		
	/**
	 * The extends property is an ordered list of other attributes, so an attribute may extend
	 * several parents.
	 */
	@Override
	public List<? extends IAttribute> selectExtends(){
		return _getList(IAttribute.class,CorePackage.Attribute_extends);
	}
	
	/**
	 * The trailing underscore exists because extends is a Java keyword.
	 */
	public Attribute setExtends(final List<? extends IAttribute> extends_){
		_setList(CorePackage.Attribute_extends,extends_);
		return this;
	}
		
	@Override
	public IInheritanceModifier selectModifier(){
		return _getSingle(IInheritanceModifier.class,CorePackage.Extendable_modifier);
	}
	
	public Attribute setModifier(final IInheritanceModifier modifier){
		_setSingle(CorePackage.Extendable_modifier,modifier);
		return this;
	}
		
	/**
	 * Range is a reference to a literal, not a plain value, so it goes through the
	 * single-reference helpers.
	 */
	@Override
	public ILiteral selectRange(){
		return _getSingle(ILiteral.class,CorePackage.Attribute_range);
	}
	
	public Attribute setRange(final ILiteral range){
		_setSingle(CorePackage.Attribute_range,range);
		return this;
	}
		
	@Override
	public ICardinality selectSubjectCardinality(){
		return _getSingle(ICardinality.class,CorePackage.Property_subjectCardinality);
	}
	
	public Attribute setSubjectCardinality(final ICardinality subjectCardinality){
		_setSingle(CorePackage.Property_subjectCardinality,subjectCardinality);
		return this;
	}
		
	@Override
	public IClass selectTypeOf(){
		return _getSingle(IClass.class,CorePackage.Resource_typeOf);
	}
	
	public Attribute setTypeOf(final IClass typeOf){
		_setSingle(CorePackage.Resource_typeOf,typeOf);
		return this;
	}
		
	/**
	 * Visits plain values first (comment, defaultValue, name), then the aspect multimap, the
	 * extends list and the four single references; visitors see properties in exactly this order.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor){
		_acceptSingleAttribute(String.class,CorePackage.Commentable_comment,visitor);
		_acceptSingleAttribute(String.class,CorePackage.Attribute_defaultValue,visitor);
		_acceptSingleAttribute(String.class,CorePackage.NamedResource_name,visitor);
		_acceptMultiMap(IAbstractAspectImplementation.class,CorePackage.AspectProvider_aspect,visitor);
		_acceptList(IAttribute.class,CorePackage.Attribute_extends,visitor);
		_acceptSingle(IInheritanceModifier.class,CorePackage.Extendable_modifier,visitor);
		_acceptSingle(ILiteral.class,CorePackage.Attribute_range,visitor);
		_acceptSingle(ICardinality.class,CorePackage.Property_subjectCardinality,visitor);
		_acceptSingle(IClass.class,CorePackage.Resource_typeOf,visitor);

	}

	/**
	 * Reverse of selectExtends: all attributes whose extends list contains the given attribute,
	 * looked up in the given attribute's repository.
	 */
	public static List<IAttribute> selectToMeExtends(final IAttribute object) {
		return _getToMeList(object.getRepository(), IAttribute.class, CorePackage.Attribute_extends,
				object.getResource());
	}

	/**
	 * Reverse of selectRange: all attributes whose range property points to the given literal.
	 */
	public static List<IAttribute> selectToMeRange(final ILiteral object) {
		return _getToMeList(object.getRepository(), IAttribute.class, CorePackage.Attribute_range, object.getResource());
	}
}
