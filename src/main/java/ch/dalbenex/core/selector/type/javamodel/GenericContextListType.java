/*
 * Represents a generic context list type that carries no data of its own beyond the typeOf class.
 * That class is stored under CorePackage.Resource_typeOf through the inherited DynamicResource
 * helpers. FACTORY creates instances either unbound with only TYPE_ID or bound to a repository and
 * resource, and accept passes the single typeOf property to a visitor.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;

/**
 * <b>GenericContextListType</b> stellt den Kontext als Liste zur Verfügung.
 * <b>GenericContextListType</b> provides the context as a list.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class GenericContextListType extends DynamicResource implements IGenericContextListType {

	public static final IDynamicResource.IFactory<IGenericContextListType> FACTORY = new IDynamicResource.IFactory<IGenericContextListType>() {

		@Override
		public IGenericContextListType create() {
			return new GenericContextListType();
		}

		@Override
		public IGenericContextListType create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new GenericContextListType(resourceRepository, resource);
		}

	};

	public GenericContextListType() {
		super(TYPE_ID);
	}

	public GenericContextListType(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	/**
	 * Replaces the stored class and returns this, allowing chained calls.
	 */
	public GenericContextListType setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		// This is the only property visited, so a visitor receives exactly one value from this
		// type.
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

}
