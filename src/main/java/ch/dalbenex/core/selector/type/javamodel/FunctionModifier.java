/*
 * Represents a function modifier as an enumeration-like resource whose value is decided by which
 * resource it wraps. isAbstract and isFinal compare that resource with the
 * FunctionModifier_Abstract and FunctionModifier_Final constants. The two visitor-based accept
 * methods dispatch on those checks, while the property accept visits name and then typeOf. Name
 * and typeOf are stored like other dynamic resources and are read and set independently of the
 * modifier value.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;

/**
 * <b>FunctionModifier</b> deklariert eine Funktion als abstrakt. Abstrakte Funktionen müssen in konkreten Klassen implementiert  werden.
 * <b>FunctionModifier</b> declares a function abstract. Abstract functions must be implemented in concrete classes.
 * 
 * <b>Abstract</b>
 * <b>Final</b>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class FunctionModifier extends DynamicResource implements IFunctionModifier {

	public static final IDynamicResource.IFactory<IFunctionModifier> FACTORY = new IDynamicResource.IFactory<IFunctionModifier>() {

		@Override
		public IFunctionModifier create() {
			return new FunctionModifier();
		}

		@Override
		public IFunctionModifier create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new FunctionModifier(resourceRepository, resource);
		}

	};

	public FunctionModifier() {
		super(TYPE_ID);
	}

	public FunctionModifier(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// FunctionModifier.name

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public FunctionModifier setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	// Enum Visitor Support

	@Override
	public <R> R accept(IValueVisitor<R> visitor) {
		// Value visit
		if (isAbstract()) return visitor.visitAbstract();
		// Reached only when the resource is not FunctionModifier_Abstract; a resource equal to
		// FunctionModifier_Final then returns visitor.visitFinal().
		if (isFinal()) return visitor.visitFinal();

		// A resource matching neither constant ends in an IllegalStateException that names it.
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	/**
	 * Uses the same dispatch as the value-returning accept, but each branch returns right after
	 * its visit call, so at most one visit method runs.
	 */
	@Override
	public void accept(IValueVoidVisitor visitor) {
	    // Void visit
		if (isAbstract()) {
			visitor.visitAbstract();
			return;
		}
		if (isFinal()) {
			visitor.visitFinal();
			return;
		}

		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	// Boolean value provider

	@Override
	public boolean isAbstract() {
		// Compares with equals, so any resource equal to FunctionModifier_Abstract counts, not
		// only the identical object.
		return getResource().equals(TypePackage.FunctionModifier_Abstract);
	}

	@Override
	public boolean isFinal() {
		return getResource().equals(TypePackage.FunctionModifier_Final);
	}

}
