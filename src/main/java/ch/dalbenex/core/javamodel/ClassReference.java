/*
 * Wraps a resource that records a class by its className string, with typeOf as its only
 * reference, using the same inherited property store and key scheme as Class. The factory and both
 * constructors fix the type id to IClassReference.TYPE_ID.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ClassReference extends DynamicResource implements IClassReference {

	public static final IDynamicResource.IFactory<IClassReference> FACTORY = new IDynamicResource.IFactory<IClassReference>() {
		@Override
		public IClassReference create() {
			return new ClassReference();
		}
		@Override
		public IClassReference create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
			return new ClassReference(resourceRepository, resource);
		}
	};

	public ClassReference() {
		super(IClassReference.TYPE_ID);
	}

	public ClassReference(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IClassReference.TYPE_ID);
	}

    @Override
	public String selectClassName() {
		return _getSingleAttribute(String.class, CorePackage.ClassReference_className);
	}
	
	public void setClassName(final String aValue) {
		_setSingleAttribute(CorePackage.ClassReference_className, aValue);
	}
	
    @Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}
	
	public ClassReference setTypeOf(final IClass aValue) {
		_setSingle(CorePackage.Resource_typeOf, aValue);
		return this;
	}
	
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
		// className is a String attribute, so it is visited through _acceptSingleAttribute, while
		// typeOf refers to another resource and goes through _acceptSingle; the name is never
		// resolved to a class here.
		_acceptSingleAttribute(String.class, CorePackage.ClassReference_className, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
	
}
