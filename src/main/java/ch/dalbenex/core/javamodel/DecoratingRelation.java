/*
 * Models a relation resource as typed accessors over the inherited property store: name, comment,
 * aspects, cardinalities, ownership, style, default values and a range class. Its keys come from
 * several CorePackage groups, OwnRelation, Relation, Property and DecoratingRelation, plus the
 * shared Commentable, NamedResource, AspectProvider and Resource keys. accept hands every property
 * to a visitor, and selectToMeRange finds the decorating relations whose range is a given class.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class DecoratingRelation extends DynamicResource implements IDecoratingRelation {

	public static final IDynamicResource.IFactory<IDecoratingRelation> FACTORY = new IDynamicResource.IFactory<IDecoratingRelation>() {
		@Override
		public IDecoratingRelation create() {
			return new DecoratingRelation();
		}
		@Override
		public IDecoratingRelation create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new DecoratingRelation(resourceRepository, resource);
		}
	};

	/**
	 * Both constructors fix the type id to IDecoratingRelation.TYPE_ID; the no-argument one passes
	 * only that id to the superclass.
	 */
	public DecoratingRelation() {
		super(IDecoratingRelation.TYPE_ID);
	}

	public DecoratingRelation(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IDecoratingRelation.TYPE_ID);
	}

    @Override
	public String selectComment() {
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
	
	/**
	 * Setters for references, lists and maps return this, so a relation can be filled in one
	 * chained expression, for example new DecoratingRelation().setRange(c).setModifier(m). setName
	 * and setComment return void and must be separate statements.
	 */
	public DecoratingRelation setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> aValue) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aValue);
		return this;
	}
	
    @Override
	public List<? extends IResource> selectDefaultValue() {
		return _getList(IResource.class, CorePackage.OwnRelation_defaultValue);
	}
	
	public DecoratingRelation setDefaultValue(final List<? extends IResource> aValue) {
		_setList(CorePackage.OwnRelation_defaultValue, aValue);
		return this;
	}
	
    /**
     * Unlike Class.selectExtends, which lists IClass values under Class_extends, this reads
     * OwnRelation_extends and yields other relations.
     */
    @Override
	public List<? extends IOwnRelation> selectExtends() {
		return _getList(IOwnRelation.class, CorePackage.OwnRelation_extends);
	}
	
	public DecoratingRelation setExtends(final List<? extends IOwnRelation> aValue) {
		_setList(CorePackage.OwnRelation_extends, aValue);
		return this;
	}
	
    @Override
	public IInheritanceModifier selectModifier() {
		return _getSingle(IInheritanceModifier.class, CorePackage.Relation_modifier);
	}
	
	public DecoratingRelation setModifier(final IInheritanceModifier aValue) {
		_setSingle(CorePackage.Relation_modifier, aValue);
		return this;
	}
	
    /**
     * The object cardinality is stored under a Relation key, while the subject cardinality below
     * uses a Property key, so the two are separate values even though both are ICardinality.
     */
    @Override
	public ICardinality selectObjectCardinality() {
		return _getSingle(ICardinality.class, CorePackage.Relation_objectCardinality);
	}
	
	public DecoratingRelation setObjectCardinality(final ICardinality aValue) {
		_setSingle(CorePackage.Relation_objectCardinality, aValue);
		return this;
	}
	
    @Override
	public IOwnershipType selectOwnershipType() {
		return _getSingle(IOwnershipType.class, CorePackage.OwnRelation_ownershipType);
	}
	
	public DecoratingRelation setOwnershipType(final IOwnershipType aValue) {
		_setSingle(CorePackage.OwnRelation_ownershipType, aValue);
		return this;
	}
	
    /**
     * The range is a single IClass, not a list; selectToMeRange at the end of this file reads the
     * same key from the class side.
     */
    @Override
	public IClass selectRange() {
		return _getSingle(IClass.class, CorePackage.DecoratingRelation_range);
	}
	
	public DecoratingRelation setRange(final IClass aValue) {
		_setSingle(CorePackage.DecoratingRelation_range, aValue);
		return this;
	}
	
    @Override
	public List<? extends IRelationStyle> selectStyle() {
		return _getList(IRelationStyle.class, CorePackage.Relation_style);
	}
	
	public DecoratingRelation setStyle(final List<? extends IRelationStyle> aValue) {
		_setList(CorePackage.Relation_style, aValue);
		return this;
	}
	
    @Override
	public ICardinality selectSubjectCardinality() {
		return _getSingle(ICardinality.class, CorePackage.Property_subjectCardinality);
	}
	
	public DecoratingRelation setSubjectCardinality(final ICardinality aValue) {
		_setSingle(CorePackage.Property_subjectCardinality, aValue);
		return this;
	}
	
    @Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	public DecoratingRelation setTypeOf(final IClass aValue) {
		_setSingle(CorePackage.Resource_typeOf, aValue);
		return this;
	}
	
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
		// The visiting order is comment, then name, then the references sorted by property name; a
		// new property needs its own call here to be visited.
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
		_acceptList(IResource.class, CorePackage.OwnRelation_defaultValue, visitor);
		_acceptList(IOwnRelation.class, CorePackage.OwnRelation_extends, visitor);
		_acceptSingle(IInheritanceModifier.class, CorePackage.Relation_modifier, visitor);
		_acceptSingle(ICardinality.class, CorePackage.Relation_objectCardinality, visitor);
		_acceptSingle(IOwnershipType.class, CorePackage.OwnRelation_ownershipType, visitor);
		_acceptSingle(IClass.class, CorePackage.DecoratingRelation_range, visitor);
		_acceptList(IRelationStyle.class, CorePackage.Relation_style, visitor);
		_acceptSingle(ICardinality.class, CorePackage.Property_subjectCardinality, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
	
	/**
	 * Queries the given class's repository for decorating relations that hold its resource under
	 * DecoratingRelation_range and returns them as a list; a null class fails at getRepository.
	 */
	public static List<IDecoratingRelation> selectToMeRange(final IClass object) {
		return _getToMeList(object.getRepository(), IDecoratingRelation.class, CorePackage.DecoratingRelation_range, object.getResource());
	}
	
}
