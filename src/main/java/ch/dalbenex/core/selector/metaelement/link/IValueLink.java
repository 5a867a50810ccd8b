/*
 * Single-valued link that exposes the property it restores into.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.IProperty;

public interface IValueLink<T> extends ILink {
    @SuppressWarnings({"hiding", "restricted"})
    IProperty<T> getProperty();
}
