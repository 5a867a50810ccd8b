package ch.dalbenex.core;

import net.jcip.annotations.Immutable;

/**
 * A node of the model graph: a {@link Resource} or a {@link Literal}. Nodes are values.
 */
@Immutable
public interface INode {

	void accept(INodeVisitor visitor);
}
