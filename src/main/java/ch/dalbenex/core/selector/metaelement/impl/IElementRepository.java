/*
 * Declares element lookup by id and type, creation or connection of elements for a model, and
 * factory lookup by modifiable interface. The three getters are annotated @CheckForNull, so
 * callers must handle a null result.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;

import javax.annotation.CheckForNull;

/**
 * Holds the elements of a model by their id and the element factories by modifiable interface.
 */
public interface IElementRepository {

	void register(IModifiableElement element);

	@CheckForNull
	<T extends IModifiableElement> T getElement(INode elementId, Class<T> type);

	@CheckForNull
	<T extends IModifiableElement> T getElementOrNull(IModel model, INode elementId, Class<T> type, boolean connectExisting);

	/**
	 * Marked nullable even though it may create the element, so a null check is still needed after
	 * this call.
	 */
	@CheckForNull
	<T extends IModifiableElement> T getOrCreateElement(IModel model, IModelElementFactory elementFactory, INode elementId, Class<T> type,
			boolean connectExisting);

	<T extends IModifiableElement> IElementFactory<T> getFactoryByInterface(Class<T> modifiableInterface);

	void dispose();
}
