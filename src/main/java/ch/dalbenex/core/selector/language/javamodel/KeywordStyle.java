/*
 * Wraps a keyword-style resource, either created locally or read from a repository. Its keywords
 * are a list-valued string attribute, and its syntax style and typeOf are single references. Reads
 * and writes go through the inherited dynamic-resource helpers, keyed by the LanguagePackage and
 * CorePackage property constants. The property visitor walks all three properties. FACTORY is how
 * the repository builds instances.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.language.LanguagePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class KeywordStyle extends DynamicResource implements IKeywordStyle {

	/**
	 * The no-argument create builds a local resource; the other form wraps a resource that already
	 * exists in a repository.
	 */
	public final static IDynamicResource.IFactory<IKeywordStyle> FACTORY = new IDynamicResource.IFactory<IKeywordStyle>() {

		@Override
		public IKeywordStyle create() {
			return new KeywordStyle();
		}

		@Override
		public IKeywordStyle create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new KeywordStyle(resourceRepository, resource);
		}

	};

	/**
	 * Constructor for a locally created Resource.
	 */
	public KeywordStyle() {
		super(IKeywordStyle.TYPE_ID);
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
	public KeywordStyle(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, IKeywordStyle.TYPE_ID);
	}

	@Override
	public List<String> selectKeyword() {
		// Returns every keyword stored under the keyword property; the element type is fixed to
		// String.
		return _getListAttribute(String.class, LanguagePackage.KeywordStyle_keyword);
	}

	/**
	 * Writes the whole keyword list under the same key that selectKeyword reads.
	 */
	public void setKeyword(final List<String> keyword) {
		_setListAttribute(LanguagePackage.KeywordStyle_keyword, keyword);
	}

	@Override
	public ISyntaxStyle selectStyle() {
		return _getSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style);
	}

	/**
	 * Setters returning this allow chaining, e.g. new KeywordStyle().setStyle(s).setTypeOf(c).
	 */
	public KeywordStyle setStyle(final ISyntaxStyle style) {
		_setSingle(LanguagePackage.StyledElement_style, style);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public KeywordStyle setTypeOf(final IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	@Override
	public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
		_acceptListAttribute(String.class, LanguagePackage.KeywordStyle_keyword, visitor);
		_acceptSingle(ISyntaxStyle.class, LanguagePackage.StyledElement_style, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}
}
