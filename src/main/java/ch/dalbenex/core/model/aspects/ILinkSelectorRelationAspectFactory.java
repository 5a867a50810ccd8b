package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.selector.element.ILinkSelector;

/**
 * Creates aspect implementations parameterized by a link selector (found in the <code>FACTORY</code> field of the class).
 */
public interface ILinkSelectorRelationAspectFactory<T> {
	T create(ILinkSelector selector);

	Class<? extends T> getAspectClass();
}
