package ch.dalbenex.core.index;

/**
 * Interface that must be implemented by all changes of an {@link IIndex}.
 *
 */
public interface IIndexChange {

}
