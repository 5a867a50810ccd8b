/*
 * Typed view over a dynamic resource describing an aspect interface. Each select/set pair reads or
 * writes one property of the underlying resource through the inherited helpers, keyed by a
 * CorePackage constant: plain values (forInstances, interfaceName, name) use the attribute helpers
 * and setters return nothing, while references (mergeStrategy, typeOf) use the single-reference
 * helpers and setters return this for chaining. FACTORY builds either a detached instance or one
 * bound to an existing repository resource. accept walks all five properties in a fixed order, and
 * a static helper finds interfaces pointing at a given merge strategy.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

import java.util.List;

/**
 * The core model for Aspects. Each AspectInterface type represents an attribute which is provided by the AspectProvider.
 * It has an MergeStrategy which handles the way how to connect and merge two aspect instances
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class AspectInterface extends DynamicResource implements IAspectInterface {
	/**
	 * Entry point for creating instances generically; the two-argument form wraps an existing
	 * resource instead of starting from only the type id.
	 */
	public static final IDynamicResource.IFactory<IAspectInterface> FACTORY = new IDynamicResource.IFactory<IAspectInterface>() {
		@Override
		public IAspectInterface create() {
			return new AspectInterface();
		}
		@Override
		public IAspectInterface create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new AspectInterface(resourceRepository, resource);
		}
	};

	/**
	 * Passes only the type id, with no repository or resource.
	 */
	public AspectInterface() {
		super(TYPE_ID);
	}
	
	public AspectInterface(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}
	
	@Override
	public Boolean selectForInstances(){
		return _getSingleAttribute(Boolean.class,CorePackage.AspectInterface_forInstances);
	}
	
	public void setForInstances(final Boolean forInstances){
		_setSingleAttribute(CorePackage.AspectInterface_forInstances,forInstances);
	}
	
	@Override
	public String selectInterfaceName(){
		// The key is the shared InterfaceReference property, not one specific to aspect
		// interfaces, so this value is the same property that other interface references use.
		return _getSingleAttribute(String.class,CorePackage.InterfaceReference_interfaceName);
	}
	
	public void setInterfaceName(final String interfaceName){
		_setSingleAttribute(CorePackage.InterfaceReference_interfaceName,interfaceName);
	}
	
	@Override
	public String selectName(){
		return _getSingleAttribute(String.class,CorePackage.NamedResource_name);
	}
	
	public void setName(final String name){
		_setSingleAttribute(CorePackage.NamedResource_name,name);
	}
	
		
	@Override
	public IAspectMergeStrategy selectMergeStrategy(){
		return _getSingle(IAspectMergeStrategy.class,CorePackage.AspectInterface_mergeStrategy);
	}
	
	/**
	 * Returns this so reference setters can be chained, unlike the attribute setters above.
	 */
	public AspectInterface setMergeStrategy(final IAspectMergeStrategy mergeStrategy){
		_setSingle(CorePackage.AspectInterface_mergeStrategy,mergeStrategy);
		return this;
	}
		
	@Override
	public IClass selectTypeOf(){
		return _getSingle(IClass.class,CorePackage.Resource_typeOf);
	}
	
	public AspectInterface setTypeOf(final IClass typeOf){
		_setSingle(CorePackage.Resource_typeOf,typeOf);
		return this;
	}
	

	/**
	 * Visits the three plain values first and then the two references, in declaration order; a
	 * visitor that depends on order sees forInstances first and typeOf last.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor){
		_acceptSingleAttribute(Boolean.class,CorePackage.AspectInterface_forInstances,visitor);
		_acceptSingleAttribute(String.class,CorePackage.InterfaceReference_interfaceName,visitor);
		_acceptSingleAttribute(String.class,CorePackage.NamedResource_name,visitor);
		_acceptSingle(IAspectMergeStrategy.class,CorePackage.AspectInterface_mergeStrategy,visitor);
		_acceptSingle(IClass.class,CorePackage.Resource_typeOf,visitor);

	}

	/**
	 * Reverse lookup: all aspect interfaces whose mergeStrategy property points to the given
	 * strategy's resource.
	 */
	public static List<IAspectInterface> selectToMeMergeStrategy(final IAspectMergeStrategy object) {
		return _getToMeList(object.getRepository(), IAspectInterface.class,
				CorePackage.AspectInterface_mergeStrategy, object.getResource());
	}

}
