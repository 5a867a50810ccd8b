/*
 * Wraps a font-modifier resource, either created locally or read from a repository, as the
 * bold/italic enumeration. The name and typeOf attributes are stored under CorePackage property
 * keys. Which value an instance represents depends only on whether its wrapped resource equals one
 * of the two LanguagePackage constants. Both visitor methods dispatch on that test. FACTORY lets
 * the repository build instances of either kind.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.language.LanguagePackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class FontModifier extends DynamicResource implements IFontModifier {

	/**
	 * Entry point used to build instances: the no-argument form creates a local resource, the
	 * other wraps an existing repository resource.
	 */
	public final static IDynamicResource.IFactory<IFontModifier> FACTORY = new IDynamicResource.IFactory<IFontModifier>() {

		@Override
		public IFontModifier create() {
			return new FontModifier();
		}

		@Override
		public IFontModifier create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new FontModifier(resourceRepository, resource);
		}

	};

	/**
	 * Constructor for a locally created Resource.
	 */
	public FontModifier() {
		super(IFontModifier.TYPE_ID);
	}

	/**
	 * Constructor for a Resource from a Repository.
	 *
	 * @param resourceRepository
	 * the Repository to which the Resource belongs
	 *
	 * @param resource
	 * the Resource of the underlying Implementation
	 */
	public FontModifier(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IFontModifier.TYPE_ID);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	/**
	 * Not part of IFontModifier, so callers need the concrete type to rename.
	 */
	public void setName(final String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	/**
	 * Returns this so setters can be chained.
	 */
	public FontModifier setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	@Override
	public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	@Override
	public <R> R accept(final IValueVisitor<R> visitor) {
		// Bold is tested first. A resource equal to neither constant throws IllegalStateException,
		// with the resource in the message.
		if (isBold()) {
			return visitor.visitBold();
		}
		if (isItalic()) {
			return visitor.visitItalic();
		}
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	@Override
	public void accept(final IValueVoidVisitor visitor) {
		if (isBold()) {
			visitor.visitBold();
			return;
		}
		if (isItalic()) {
			visitor.visitItalic();
			return;
		}
		throw new IllegalStateException("unknown enumvalue: " + fResource);
	}

	@Override
	public boolean isBold() {
		// Compares resource identity only; no attribute is read.
		return getResource().equals(LanguagePackage.FontModifier_Bold);
	}

	@Override
	public boolean isItalic() {
		return getResource().equals(LanguagePackage.FontModifier_Italic);
	}
}
