/*
 * Adds null-tolerant conversion of any element into a chosen modifiable element type.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IModifiableModel extends IModel {
	
    @CheckForNull
    <T extends IElement, M extends IModifiableElement> M toModifiable(@CheckForNull T element, Class<M> cls);

}
