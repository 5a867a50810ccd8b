package ch.dalbenex.core.index2;

/**
 * Event issued from an index to notify the dependency factory about an change in the contents of the index
 *
 * @param <C> ISessionIndexChange
 */
public interface ISessionIndexNotification<C extends ISessionIndexChange> {

}
