package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;

import javax.annotation.CheckForNull;

/**
 * Creates and clones the elements of one modifiable interface (the static {@code FACTORY} of each element class).
 */
public interface IElementFactory<T extends IModifiableElement> {

	T create(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created);

	T clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, T oldInstance,
			boolean includeChildren);

	Class<T> getModifiableInterface();
}
