/*
 * Holds the reverse lookup for the children property; the private constructor leaves only the
 * static method usable.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class ParentElement extends DynamicResource implements IParentElement {

	private ParentElement() {
		super(IParentElement.TYPE_ID);
	}

	/**
	 * Searches the element's own repository for the single parent whose children property refers
	 * to this element.
	 */
	public static IParentElement selectToMeChildren(final IElement object) {
		return _getToMeSingle(object.getRepository(), IParentElement.class, MetaelementPackage.ParentElement_children, object.getResource());
	}

}
