/*
 * Wraps a language resource: its name and typeOf, plus four lists of styled elements for keywords,
 * strings, single-line comments and multi-line comments. Each list is read under its own
 * LanguagePackage property key, and the property visitor walks all six properties in a fixed
 * order. Four static selectToMe methods walk those same keys backwards. Given a styled element,
 * they ask that element's repository for the single language that lists it under the matching
 * property. FACTORY builds local or repository-backed instances.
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
public class Language extends DynamicResource implements ILanguage {

	public final static IDynamicResource.IFactory<ILanguage> FACTORY = new IDynamicResource.IFactory<ILanguage>() {

		@Override
		public ILanguage create() {
			return new Language();
		}

		@Override
		public ILanguage create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
			return new Language(resourceRepository, resource);
		}

	};

	/**
	 * Creates a new local resource typed with ILanguage.TYPE_ID.
	 */
	public Language() {
		super(ILanguage.TYPE_ID);
	}

	/**
	 * Wraps an existing repository resource and tags it with the language type.
	 */
	public Language(final IDynamicResourceRepository resourceRepository, final Resource resource) {
		super(resourceRepository, resource, ILanguage.TYPE_ID);
	}

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	@Override
	public List<? extends IKeywordStyle> selectKeywordStyle() {
		// Each list getter reads the property key for its element kind, so the four lists stay
		// independent.
		return _getList(IKeywordStyle.class, LanguagePackage.Language_keywordStyle);
	}

	@Override
	public List<? extends IStringStyle> selectStringStyle() {
		return _getList(IStringStyle.class, LanguagePackage.Language_stringStyle);
	}

	@Override
	public List<? extends ISingleLineComment> selectSingleLineComment() {
		return _getList(ISingleLineComment.class, LanguagePackage.Language_singleLineComment);
	}

	@Override
	public List<? extends IMultiLineComment> selectMultiLineComment() {
		return _getList(IMultiLineComment.class, LanguagePackage.Language_multiLineComment);
	}

	@Override
	public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
		_acceptList(IKeywordStyle.class, LanguagePackage.Language_keywordStyle, visitor);
		_acceptList(IStringStyle.class, LanguagePackage.Language_stringStyle, visitor);
		_acceptList(ISingleLineComment.class, LanguagePackage.Language_singleLineComment, visitor);
		_acceptList(IMultiLineComment.class, LanguagePackage.Language_multiLineComment, visitor);
	}

	public static ILanguage selectToMeKeywordStyle(final IKeywordStyle object) {
		// Reverse lookup: in the keyword style's own repository, finds the language that holds
		// this style's resource in its keyword-style list. The three methods below do the same for
		// string styles, single-line comments and multi-line comments.
		return _getToMeSingle(object.getRepository(), ILanguage.class, LanguagePackage.Language_keywordStyle, object.getResource());
	}

	public static ILanguage selectToMeStringStyle(final IStringStyle object) {
		return _getToMeSingle(object.getRepository(), ILanguage.class, LanguagePackage.Language_stringStyle, object.getResource());
	}

	public static ILanguage selectToMeSingleLineComment(final ISingleLineComment object) {
		return _getToMeSingle(object.getRepository(), ILanguage.class, LanguagePackage.Language_singleLineComment, object.getResource());
	}

	public static ILanguage selectToMeMultiLineComment(final IMultiLineComment object) {
		return _getToMeSingle(object.getRepository(), ILanguage.class, LanguagePackage.Language_multiLineComment, object.getResource());
	}
}
