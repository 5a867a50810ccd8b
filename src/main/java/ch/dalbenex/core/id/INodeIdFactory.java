package ch.dalbenex.core.id;

import net.jcip.annotations.ThreadSafe;

/**
 * Creates {@link INodeId}s.
 */
@ThreadSafe
public interface INodeIdFactory {

	/**
	 * @return the id with the given guid
	 */
	INodeId create(String guid);

	/**
	 * @return a new, unique id
	 */
	INodeId createNew();
}
