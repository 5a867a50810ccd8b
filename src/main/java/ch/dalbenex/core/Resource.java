/*
 * Represents a graph node identified by an INodeId, taken from the NodeIdFactoryProvider singleton
 * either freshly made or built from a guid string. Equality, hash code and string form all
 * delegate to that id. RESOURCE_COMPARATOR gives any mix of resources and literals a fixed order.
 */
package ch.dalbenex.core;

import java.util.Comparator;

import javax.annotation.CheckForNull;

import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.id.NodeIdFactoryProvider;
import net.jcip.annotations.Immutable;

/**
 * A resource node, identified by its id.
 */
@Immutable
public final class Resource implements INode {

	/**
	 * Deterministic order of nodes: resources (by guid) before literals (by value).
	 */
	public static final Comparator<INode> RESOURCE_COMPARATOR = new Comparator<INode>() {
		@Override
		public int compare(final INode o1, final INode o2) {
			final boolean r1 = o1 instanceof Resource;
			final boolean r2 = o2 instanceof Resource;
			// Mixed kinds: a resource sorts before a literal whatever their text, e.g. (resource,
			// literal) gives -1 and (literal, resource) gives 1.
			if (r1 != r2) {
				return r1 ? -1 : 1;
			}
			// Same kind: compares toString text, which is the guid for resources and the bare
			// value for literals.
			return o1.toString().compareTo(o2.toString());
		}
	};

	private final INodeId fId;

	/**
	 * Creates a resource with a new id.
	 */
	public Resource() {
		this(NodeIdFactoryProvider.instance().createNew());
	}

	public Resource(final String guid) {
		this(NodeIdFactoryProvider.instance().create(guid));
	}

	public Resource(final INodeId id) {
		// Every other constructor delegates here, so each path ends with this null check on the
		// id.
		if (id == null) {
			throw new IllegalArgumentException("id is null");
		}
		fId = id;
	}

	public INodeId getId() {
		return fId;
	}

	@Override
	public void accept(final INodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		return obj == this || (obj instanceof Resource && fId.equals(((Resource) obj).fId));
	}

	@Override
	public int hashCode() {
		return fId.hashCode();
	}

	/**
	 * @return the guid
	 */
	@Override
	public String toString() {
		return fId.toString();
	}
}
