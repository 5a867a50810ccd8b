/*
 * Wraps a repository resource as a link-type value with two recognised cases, Fix and
 * BottomUpRelative. The case is decided by comparing the wrapped resource with the matching
 * MetaelementPackage constant, and both visitor accept methods branch on those checks. The name
 * and typeOf accessors read and write properties through the inherited DynamicResource helpers.
 * FACTORY lets the repository build instances either from the type id alone or bound to an
 * existing resource.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;

/**
 * Suppresses the FindBugs equals warning because this class adds fields-free behaviour only and
 * keeps the equals it inherits from DynamicResource.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class LinkType extends DynamicResource implements ILinkType {

	/** Resource factory creating LinkType instances. */
	public final static IDynamicResource.IFactory<ILinkType> FACTORY = new IDynamicResource.IFactory<ILinkType>() {
		@Override
		public ILinkType create() {
			return new LinkType();
		}
		@Override
		public ILinkType create(final IDynamicResourceRepository resourceRepository,
				final Resource resource) {
			// Binds the new wrapper to the given repository and resource, so the enum checks below
			// compare that resource.
			return new LinkType(resourceRepository, resource);
		}
	};

	public LinkType() {
		super(ILinkType.TYPE_ID);
	}

	public LinkType(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, ILinkType.TYPE_ID);
	}	

	// Named Resource 

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(final String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	// Resource 

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public LinkType setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * Reports the name attribute before typeOf, so a property visitor always sees them in this
	 * order.
	 */
	@Override
	public void accept(final IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	/**
	 * Fix is tested before BottomUpRelative; a resource matching neither constant raises
	 * IllegalStateException naming that resource.
	 */
	@Override
	public <R> R accept(final IValueVisitor<R> visitor) {
		if (isFix()) {
			return visitor.visitFix();
		} else if (isBottomUpRelative()) {
			return visitor.visitBottomUpRelative();
		} else {
			throw new IllegalStateException("unknown enumvalue: " + fResource);
		}
	}

	@Override
	public void accept(final IValueVoidVisitor visitor) {
		if (isFix()) {
			visitor.visitFix();
		} else if (isBottomUpRelative()) {
			visitor.visitBottomUpRelative();
		} else {
			throw new IllegalStateException("unknown enumvalue: " + fResource);
		}
	}

	/**
	 * Equality with the package constant decides the case, so any two wrappers over the same
	 * resource give the same answer.
	 */
	@Override
	public boolean isFix() {
		return getResource().equals(MetaelementPackage.LinkType_Fix);
	}

	@Override
	public boolean isBottomUpRelative() {
		return getResource().equals(MetaelementPackage.LinkType_BottomUpRelative);
	}

}
