package ch.dalbenex.core.id;

import net.jcip.annotations.Immutable;

/**
 * Identifier of a resource or a statement: a value object whose {@link #toString()} is the guid.
 */
@Immutable
public interface INodeId {

	@Override
	boolean equals(Object obj);

	@Override
	int hashCode();

	/**
	 * @return the guid
	 */
	@Override
	String toString();
}
