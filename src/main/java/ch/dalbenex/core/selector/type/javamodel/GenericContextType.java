/*
 * Models a reference to a type that the generic context's function space implements, stored as a
 * dynamic resource whose only property is the class it is typed as. FACTORY builds instances
 * either standalone or bound to a repository. The accessors and accept all work on the same typeOf
 * property.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;

/** Reference to a type that is implemented by the function space of the generic context. */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class GenericContextType extends DynamicResource implements IGenericContextType {

	/**
	 * Builds either a detached instance tagged with TYPE_ID or one that wraps an existing resource
	 * held in the given repository.
	 */
	public static final IDynamicResource.IFactory<IGenericContextType> FACTORY = new IDynamicResource.IFactory<IGenericContextType>() {

		@Override
		public IGenericContextType create() {
			return new GenericContextType();
		}

		@Override
		public IGenericContextType create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new GenericContextType(resourceRepository, resource);
		}
	};

	public GenericContextType() {
		super(IGenericContextType.TYPE_ID);
	}

	public GenericContextType(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IGenericContextType.TYPE_ID);
	}

	@Override
	public IClass selectTypeOf() {
		// Reads the single IClass stored under the Resource_typeOf property.
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	/**
	 * Returns this so that setter calls can be chained.
	 */
	public GenericContextType setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	@Override
	public void accept(final IPropertyValueVisitor visitor) {
		// Passes the visitor the one property this resource holds, using the same key and type as
		// selectTypeOf.
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}
}
