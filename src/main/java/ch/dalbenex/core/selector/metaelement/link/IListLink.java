/*
 * List-valued link that exposes the property it restores into.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.IListProperty;

public interface IListLink<T> extends ILink {
    @SuppressWarnings({"hiding", "restricted"})
    IListProperty<T> getListProperty();
}
