/*
 * Provides the reverse lookup for the single-child link; the private constructor stops instances
 * from being created, so only the static method is used.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class SingleChildParentElement extends DynamicResource implements ISingleChildParentElement {

	private SingleChildParentElement() {
		super(ISingleChildParentElement.TYPE_ID);
	}

	/**
	 * Searches the element's repository for the one parent whose child property points at this
	 * element.
	 */
	public static ISingleChildParentElement selectToMeChild(final IElement object) {
		return _getToMeSingle(object.getRepository(), ISingleChildParentElement.class, MetaelementPackage.SingleChildParentElement_child, object.getResource());
	}

}
