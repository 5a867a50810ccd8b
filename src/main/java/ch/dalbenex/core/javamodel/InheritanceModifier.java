/*
 * Wraps a stored resource as an inheritance modifier with two known values, abstract and final.
 * Each value is found by comparing the wrapped resource with a fixed constant. Comment, name and
 * type-of are read and written as single properties through the dynamic resource base, and the
 * property visitor walks those three in a fixed order. Both value visitors branch on the same two
 * comparisons, checking abstract before final, and throw for any other resource.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class InheritanceModifier extends DynamicResource implements IInheritanceModifier {

	/**
	 * Dynamic create factory to create dynamic resources representing passed resources
	 */
	@SuppressWarnings("hiding")
	public static final IDynamicResource.IFactory<IInheritanceModifier> FACTORY = new IDynamicResource.IFactory<IInheritanceModifier>() {

		// Uses the type-only constructor, so no repository or existing resource is passed in.
		public IInheritanceModifier create() {
			return new InheritanceModifier();
		}

		// Binds the new wrapper to an existing resource held in the given repository.
		public IInheritanceModifier create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new InheritanceModifier(resourceRepository, resource);
		}

	};

	public InheritanceModifier() {
		super(IInheritanceModifier.TYPE_ID);
	}

	public InheritanceModifier(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IInheritanceModifier.TYPE_ID);
	}

	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	public void setComment(String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	/**
	 * Returns this so calls can be chained, while the comment and name setters return nothing.
	 */
	public InheritanceModifier setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	/**
	 * Abstract is tested first, so a resource matching both constants could only ever reach
	 * visitAbstract.
	 */
	public <R> R accept(IValueVisitor<R> visitor) {
		if (isAbstract()) {
			return visitor.visitAbstract();
		}				
		if (isFinal()) {
			return visitor.visitFinal();
		}				
		
		// Reached when the wrapped resource equals neither constant; the message names that
		// resource.
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	/**
	 * Mirrors the returning accept. The early returns ensure that exactly one callback runs before
	 * the method leaves.
	 */
	public void accept(IValueVoidVisitor visitor) {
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

	public boolean isAbstract() {
		return getResource().equals(CorePackage.InheritanceModifier_Abstract);
	}

	public boolean isFinal() {
		return getResource().equals(CorePackage.InheritanceModifier_Final);
	}

}
