/*
 * Gathers nodes into a HashSet, which drops duplicates. create returns the empty set, a
 * single-node set or a NodeSet whose order follows HashSet iteration, not the order of adding.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;

import java.util.HashSet;
import java.util.Set;

public class NodeSetFactory {

	private final Set<INode> fNodes = new HashSet<>();

	public void add(INode node) {
		fNodes.add(node);
	}

	public INodeSet create() {
		if (fNodes.isEmpty()) {
			return NodeSet.EMPTY_SET;
		}
		if (fNodes.size() == 1) {
			return new SingleNodeSet(fNodes.iterator().next());
		}
		return new NodeSet(fNodes);
	}

}
