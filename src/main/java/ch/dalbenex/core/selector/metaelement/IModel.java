/*
 * Declares the model that creates, clones and looks up elements by their modifiable type and
 * inherits dependency-runnable execution.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;

import javax.annotation.CheckForNull;

public interface IModel extends IDependencyRunnableExecutor {

	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T createElement(Class<T> cls);
	
	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T createElement(Class<T> cls, ch.dalbenex.core.INode elementId);

	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T createElement(Class<T> cls, @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement parent);
	
	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T cloneElement(
	        Class<T> cls,
	        ch.dalbenex.core.selector.metaelement.ICloneContext context,
	        T originalElement,
			@CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement parent, 
			boolean deep);	
	
	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T createOrConnectElement(Class<T> cls, ch.dalbenex.core.INode rootId) throws ch.dalbenex.core.selector.metaelement.RootElementCreationException;
	
	/**
	 * Both the id argument and the result may be null, so a null-check is needed before use.
	 */
	@CheckForNull
	<T extends ch.dalbenex.core.selector.metaelement.IModifiableElement> T getExistingElementOrNull(Class<T> cls, @CheckForNull ch.dalbenex.core.INode elementId);
	
}
