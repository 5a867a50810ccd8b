/*
 * Wraps a stored resource as a Java-backed aspect implementation. It holds a class name string,
 * the aspect interface it implements, a target resource and its type-of class. Each accessor reads
 * or writes one single-valued property through the dynamic resource base. The reference setters
 * return this so they can be chained, while the class-name setter returns nothing. The property
 * visitor hands all four properties to the visitor in a fixed order, with the attribute first and
 * the references after.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaAspectImplementation extends DynamicResource implements IJavaAspectImplementation {

	/**
	 * Dynamic create factory to create dynamic resources representing passed resources
	 */
	@SuppressWarnings("hiding")
	public static final IDynamicResource.IFactory<IJavaAspectImplementation> FACTORY = new IDynamicResource.IFactory<IJavaAspectImplementation>() {

		public IJavaAspectImplementation create() {
			return new JavaAspectImplementation();
		}

		public IJavaAspectImplementation create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new JavaAspectImplementation(resourceRepository, resource);
		}

	};

	public JavaAspectImplementation() {
		super(IJavaAspectImplementation.TYPE_ID);
	}

	public JavaAspectImplementation(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IJavaAspectImplementation.TYPE_ID);
	}

	/**
	 * The class name is kept under the class-reference property constant, not under one named for
	 * this type.
	 */
	public String selectClassName() {
		return _getSingleAttribute(String.class, CorePackage.ClassReference_className);
	}

	public void setClassName(String className) {
		_setSingleAttribute(CorePackage.ClassReference_className, className);
	}

	public IAspectInterface selectImplements() {
		return _getSingle(IAspectInterface.class, CorePackage.AbstractAspectImplementation_implements);
	}

	/**
	 * The trailing underscore in the parameter name avoids the Java keyword implements.
	 */
	public JavaAspectImplementation setImplements(IAspectInterface implements_) {
		_setSingle(CorePackage.AbstractAspectImplementation_implements, implements_);
		return this;
	}

	/**
	 * The target is typed as a plain IResource, so any resource kind may be returned here.
	 */
	public IResource selectTarget() {
		return _getSingle(IResource.class, CorePackage.Decorator_target);
	}

	public JavaAspectImplementation setTarget(IResource target) {
		_setSingle(CorePackage.Decorator_target, target);
		return this;
	}

	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public JavaAspectImplementation setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Visiting order is class name, implemented interface, target, then type-of; visitors that
	 * depend on order see them in this sequence.
	 */
	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.ClassReference_className, visitor);
		_acceptSingle(IAspectInterface.class, CorePackage.AbstractAspectImplementation_implements, visitor);
		_acceptSingle(IResource.class, CorePackage.Decorator_target, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

}
