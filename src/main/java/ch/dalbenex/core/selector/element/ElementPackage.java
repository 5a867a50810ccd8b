package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.Resource;

/**
 * The model element package ch.dalbenex.core.selector.element.
 * 
 */
public class ElementPackage {

	/**
	 * Do not use this constructor. Only for internal use.
	 */
	private ElementPackage() {}

	/**
	 * Returns the selector scope name for the meta model "ch.dalbenex.core.selector.element"
	 * @return the scope name ("ch.dalbenex.core")
	 */
	public static final String getScopeName() {
		return "ch.dalbenex.core";
	}
	
	/**
	 * Returns the resource folder path for the meta model "ch.dalbenex.core.selector.element"
	 * @return the resource folder path ("asrc")
	 */
	public static final String getResourceFolderPath() {
		return "asrc";
	}
	
	/**
	 * Returns the selector package name
	 * @return the package name ("ch.dalbenex.core.selector.element")
	 */
	public static final String getPackageName() {
		return "ch.dalbenex.core.selector.element";
	}

	/**
	 * Identifier of the AbstractTextContainerBlock concept.
	 */
	public final static Resource AbstractTextContainerBlock = new Resource("c5b60ea5-c946-11de-95d0-4912b8dc029a");

	/**
	 * Identifier of the Text concept.
	 */
	public final static Resource Text = new Resource("9f25a99e-c947-11de-95d0-4912b8dc029a");

	/**
	 * Identifier of the Variable concept.
	 */
	public final static Resource Variable = new Resource("ad5986ea-c947-11de-95d0-4912b8dc029a");

	/**
	 * Identifier of the text property.
	 */
	public final static Resource Text_text = new Resource("527cc4e8-d2ac-11de-87dc-a9aeefa4174b");

	/**
	 * Identifier of the code property.
	 */
	public final static Resource Variable_code = new Resource("6a2968dd-d2ac-11de-87dc-a9aeefa4174b");

	/**
	 * Identifier of the LinkSelector concept.
	 */
	public final static Resource LinkSelector = new Resource("4154f3c8-0059-11df-9cc1-374b98a09993");

	/**
	 * Identifier of the ResourceSelectorAspectImplementation concept.
	 */
	public final static Resource ResourceSelectorAspectImplementation = new Resource("c422ad66-0a5c-11df-9b74-a101fe3c08db");

	/**
	 * Identifier of the implements property.
	 */
	public final static Resource ResourceSelectorAspectImplementation_implements = new Resource("cbe33c54-0a5c-11df-9b74-a101fe3c08db");

	/**
	 * Identifier of the selector property.
	 */
	public final static Resource ResourceSelectorAspectImplementation_selector = new Resource("6e6b7d40-0a9f-11df-9b74-a101fe3c08db");

	/**
	 * Identifier of the TextSelectorAspectImplementation concept.
	 */
	public final static Resource TextSelectorAspectImplementation = new Resource("30d7e410-b46f-11e1-8107-93c930a749c9");

	/**
	 * Identifier of the implements property.
	 */
	public final static Resource TextSelectorAspectImplementation_implements = new Resource("30d7e411-b46f-11e1-8107-93c930a749c9");

	/**
	 * Identifier of the selector property.
	 */
	public final static Resource TextSelectorAspectImplementation_selector = new Resource("30d7e413-b46f-11e1-8107-93c930a749c9");

	/**
	 * Identifier of the SearchLineSelector concept.
	 */
	public final static Resource SearchLineSelector = new Resource("31d8b339-ecd2-11e4-96aa-8b91fdb1b11e");

	/**
	 * Identifier of the SelectorBase concept.
	 */
	public final static Resource SelectorBase = new Resource("2cd103f5-f951-11e4-9cfa-b9e5442d958e");
}
