/*
 * Typed view over a dynamic resource holding a cardinality: boxed Integer minimum and maximum
 * values plus a name and a typeOf reference. Each select/set pair reads or writes one property of
 * the underlying resource through the inherited helpers, keyed by CorePackage constants. The
 * minimum and maximum are stored exactly as given, so any relation between them is left to
 * callers. FACTORY creates detached or repository-bound instances, and accept walks all four
 * properties in a fixed order.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

/**
 * Cardinality limits the number of instances, given by a minimum and a maximum cardinality.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Cardinality extends DynamicResource implements ICardinality {
	/**
	 * Builds either a detached cardinality or one wrapping an existing repository resource.
	 */
	public static final IDynamicResource.IFactory<ICardinality> FACTORY = new IDynamicResource.IFactory<ICardinality>() {
		@Override
		public ICardinality create() {
			return new Cardinality();
		}
		@Override
		public ICardinality create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new Cardinality(resourceRepository, resource);
		}
	};

	public Cardinality() {
		super(TYPE_ID);
	}
	
	public Cardinality(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}
	
	/**
	 * Boxed Integer, read through the attribute helper for the maxCardinality property.
	 */
	@Override
	public Integer selectMaxCardinality(){
		return _getSingleAttribute(Integer.class,CorePackage.Cardinality_maxCardinality);
	}
	
	/**
	 * Stores the value as given; nothing here compares it with the minimum.
	 */
	public void setMaxCardinality(final Integer maxCardinality){
		_setSingleAttribute(CorePackage.Cardinality_maxCardinality,maxCardinality);
	}
	
	@Override
	public Integer selectMinCardinality(){
		return _getSingleAttribute(Integer.class,CorePackage.Cardinality_minCardinality);
	}
	
	public void setMinCardinality(final Integer minCardinality){
		_setSingleAttribute(CorePackage.Cardinality_minCardinality,minCardinality);
	}
	
	@Override
	public String selectName(){
		return _getSingleAttribute(String.class,CorePackage.NamedResource_name);
	}
	
	public void setName(final String name){
		_setSingleAttribute(CorePackage.NamedResource_name,name);
	}
		
	@Override
	public IClass selectTypeOf(){
		return _getSingle(IClass.class,CorePackage.Resource_typeOf);
	}
	
	public Cardinality setTypeOf(final IClass typeOf){
		_setSingle(CorePackage.Resource_typeOf,typeOf);
		return this;
	}
		
	/**
	 * Visits max before min, then name and typeOf; a visitor that rebuilds a cardinality from this
	 * order gets the maximum first.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor){
		_acceptSingleAttribute(Integer.class,CorePackage.Cardinality_maxCardinality,visitor);
		_acceptSingleAttribute(Integer.class,CorePackage.Cardinality_minCardinality,visitor);
		_acceptSingleAttribute(String.class,CorePackage.NamedResource_name,visitor);
		_acceptSingle(IClass.class,CorePackage.Resource_typeOf,visitor);

	}

}
