package ch.dalbenex.core.index;

import net.jcip.annotations.Immutable;

/**
 * Marker interface that defines an immutable resource name index.
 *
 */
@Immutable
public interface IImmutableResourceNameIndex extends IResourceNameIndex {
}
