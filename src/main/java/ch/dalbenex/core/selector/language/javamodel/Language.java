package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.language.LanguagePackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Language extends DynamicResource implements ILanguage {

	private Language() {
		super(ILanguage.TYPE_ID);
	}

	public static ILanguage selectToMeKeywordStyle(final IKeywordStyle object) {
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
