/*
 * Abstract marker for IListChildParentElement; its private constructor stops outside classes from
 * subclassing or instantiating it.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class ListChildParentElement extends DynamicResource implements IListChildParentElement {

	private ListChildParentElement() {
		super(IListChildParentElement.TYPE_ID);
	}
}
