/*
 * Fixed resource identifiers for the language-description model. They cover its types (Language,
 * styled elements, keyword and string styles, both comment kinds, syntax style, font modifier),
 * the properties linking them, and the two font-modifier values. The model classes pass these
 * constants as property keys when reading, writing and visiting values. Each interface's TYPE_ID
 * repeats the matching type identifier string. The class only serves as a holder: its constructor
 * is private. Three static getters return its scope name, resource folder path and package name.
 */
package ch.dalbenex.core.selector.language;

import ch.dalbenex.core.Resource;

public class LanguagePackage {

	/**
	 * Property of a language that lists its keyword styles. Language reads it as a list and
	 * follows it backwards in selectToMeKeywordStyle.
	 */
	public final static Resource Language_keywordStyle = new Resource("7b995437-ad92-11de-8a95-a3426dd7e181");

	public final static Resource SyntaxStyle = new Resource("85cd7b2e-ad92-11de-8a95-a3426dd7e181");

	/**
	 * List-valued string property holding the keywords of one keyword style.
	 */
	public final static Resource KeywordStyle_keyword = new Resource("a1e84e3b-ad92-11de-8a95-a3426dd7e181");

	public final static Resource SyntaxStyle_color = new Resource("15d9dae4-ad93-11de-8a95-a3426dd7e181");

	public final static Resource Language_singleLineComment = new Resource("979c9502-ad94-11de-8a95-a3426dd7e181");

	public final static Resource SingleLineComment = new Resource("b118050c-ad94-11de-8a95-a3426dd7e181");

	public final static Resource SingleLineComment_tag = new Resource("9becfc12-ad97-11de-8a95-a3426dd7e181");

	public final static Resource Language_multiLineComment = new Resource("a6e49a19-ad97-11de-8a95-a3426dd7e181");

	public final static Resource MultiLineComment = new Resource("acc349a0-ad97-11de-8a95-a3426dd7e181");

	public final static Resource MultiLineComment_startTag = new Resource("6f1cb4a6-ad98-11de-8a95-a3426dd7e181");

	public final static Resource MultiLineComment_endTag = new Resource("76a088ad-ad98-11de-8a95-a3426dd7e181");

	public final static Resource KeywordStyle = new Resource("6309d0cf-ad9a-11de-8a95-a3426dd7e181");

	/**
	 * Shared by every styled element to point at its syntax style; KeywordStyle reads and writes
	 * it.
	 */
	public final static Resource StyledElement_style = new Resource("718c4346-ad9a-11de-8a95-a3426dd7e181");

	public final static Resource SyntaxStyle_fontModifier = new Resource("7d75944e-ad9a-11de-8a95-a3426dd7e181");

	public final static Resource FontModifier = new Resource("8055a9d5-ad9a-11de-8a95-a3426dd7e181");

	/**
	 * This constant and FontModifier_Italic act as the font modifier's enum values; FontModifier
	 * tells them apart by resource equality alone.
	 */
	public final static Resource FontModifier_Bold = new Resource("8b2dd8fa-ad9a-11de-8a95-a3426dd7e181");

	public final static Resource FontModifier_Italic = new Resource("8ed472cf-ad9a-11de-8a95-a3426dd7e181");

	/**
	 * Must stay equal to IStyledElement.TYPE_ID, as the other type constants must equal their
	 * interfaces' TYPE_ID.
	 */
	public final static Resource StyledElement = new Resource("b20a0355-fec0-11de-b623-05edcc99ed4a");

	public final static Resource StringStyle = new Resource("60e44483-416d-11e3-9ff2-a9653da93494");

	public final static Resource StringStyle_startTag = new Resource("60e44484-416d-11e3-9ff2-a9653da93494");

	public final static Resource StringStyle_endTag = new Resource("60e44485-416d-11e3-9ff2-a9653da93494");

	public final static Resource Language_stringStyle = new Resource("946a1e26-416d-11e3-9ff2-a9653da93494");

	public final static Resource StringStyle_escapeSign = new Resource("8cc10f31-42d0-11e3-9ff2-a9653da93494");

	public final static Resource Language = new Resource("84accfab-b4f2-11e3-9623-51637987245f");

	private LanguagePackage() {
		// Nothing Yet To Do
	}

	/**
	 * Scope name, folder path and package name are constant strings.
	 */
	public final static String getScopeName() {
		return "ch.dalbenex.core";
	}

	public final static String getResourceFolderPath() {
		return "asrc";
	}

	public final static String getPackageName() {
		return "ch.dalbenex.core.selector.language";
	}
}
