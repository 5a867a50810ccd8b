/*
 * Wraps a stored resource as an interface reference holding an interface name string and a type-of
 * class. Each accessor reads or writes one single-valued property through the dynamic resource
 * base, keyed by a constant property identifier. The factory builds either a fresh instance from
 * the type alone or one for an existing resource in a given repository.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class InterfaceReference extends DynamicResource implements IInterfaceReference {

	/**
	 * Dynamic create factory to create dynamic resources representing passed resources
	 */
	@SuppressWarnings("hiding")
	public static final IDynamicResource.IFactory<IInterfaceReference> FACTORY = new IDynamicResource.IFactory<IInterfaceReference>() {

		public IInterfaceReference create() {
			return new InterfaceReference();
		}

		public IInterfaceReference create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new InterfaceReference(resourceRepository, resource);
		}

	};

	public InterfaceReference() {
		super(IInterfaceReference.TYPE_ID);
	}

	public InterfaceReference(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IInterfaceReference.TYPE_ID);
	}

	public String selectInterfaceName() {
		return _getSingleAttribute(String.class, CorePackage.InterfaceReference_interfaceName);
	}

	public void setInterfaceName(String interfaceName) {
		_setSingleAttribute(CorePackage.InterfaceReference_interfaceName, interfaceName);
	}

	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	/**
	 * Returns this for chaining, unlike setInterfaceName, which returns nothing.
	 */
	public InterfaceReference setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Hands the name attribute to the visitor first, then the type-of reference.
	 */
	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.InterfaceReference_interfaceName, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

}
