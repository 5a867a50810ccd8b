package ch.dalbenex.core.index2;

/**
 * Extension to an index to handle dependency tracking on the index
 *
 * @param <C> ChangeType
 */

public interface ISessionIndexDependencyFactory<C extends ISessionIndexChange> {
	public void update(ISessionIndexNotification<C> change);
}
