/*
 * Hands out one shared factory that makes node ids wrapping a guid string: create wraps a given
 * string, and createNew wraps a random UUID. The ids compare and hash by that string alone, and
 * toString returns it unchanged.
 */
package ch.dalbenex.core.id;

import java.util.UUID;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

/**
 * Provides the {@link INodeIdFactory} of the node ids.
 */
@ThreadSafe
public final class NodeIdFactoryProvider {

	private static final INodeIdFactory sInstance = new GuidNodeIdFactory();

	private NodeIdFactoryProvider() {}

	public static INodeIdFactory instance() {
		return sInstance;
	}

	@ThreadSafe
	private static final class GuidNodeIdFactory implements INodeIdFactory {

		@Override
		public INodeId create(final String guid) {
			// Null and empty strings are rejected with NumberFormatException. Any other string is
			// accepted as it stands, whether or not it has the UUID form.
			if (guid == null || guid.isEmpty()) {
				throw new NumberFormatException("Invalid guid: " + guid);
			}
			return new GuidNodeId(guid);
		}

		@Override
		public INodeId createNew() {
			return new GuidNodeId(UUID.randomUUID().toString());
		}
	}

	@Immutable
	private static final class GuidNodeId implements INodeId {
		private final String fGuid;

		GuidNodeId(final String guid) {
			fGuid = guid;
		}

		@Override
		public boolean equals(@CheckForNull final Object obj) {
			return obj == this || (obj instanceof GuidNodeId && fGuid.equals(((GuidNodeId) obj).fGuid));
		}

		@Override
		public int hashCode() {
			return fGuid.hashCode();
		}

		@Override
		public String toString() {
			return fGuid;
		}
	}
}
