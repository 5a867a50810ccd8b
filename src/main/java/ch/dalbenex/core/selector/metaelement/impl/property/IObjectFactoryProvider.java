/*
 * Builds IObjectFactory instances for each kind of property value: attributes typed by a resource
 * class, enum constants that are also IElementEnum, modifiable elements and plain nodes.
 * Modifiable elements and nodes each come in a UseRef and an Own variant. Only the
 * modifiable-element factories take the model and an IAsModelElementFactory.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;

public interface IObjectFactoryProvider {

  <T> IObjectFactory<T> createAttributeFactory(IReadJobExecutor context, Class<T> cls, INode resourceClass);

  <T extends Enum<T> & IElementEnum<T>> IObjectFactory<T> createEnumUseRefFactory(Class<T> cls);

  <T extends IModifiableElement> IObjectFactory<T> createModifiableElementUseRefFactory(IModel model, IAsModelElementFactory factory, Class<T> cls);

  <T extends INode> IObjectFactory<T> createNodeUseRefFactory(Class<T> cls);

  <T extends IModifiableElement> IObjectFactory<T> createModifiableElementOwnFactory(IModel model, IAsModelElementFactory factory, Class<T> cls);

  <T extends INode> IObjectFactory<T> createNodeOwnFactory(Class<T> cls);

}
