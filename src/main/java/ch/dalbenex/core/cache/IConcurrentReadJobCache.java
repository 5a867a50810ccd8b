package ch.dalbenex.core.cache;

import net.jcip.annotations.ThreadSafe;

/**
 * All methods are thread-safe.
 */
@ThreadSafe
public interface IConcurrentReadJobCache extends IReadJobCache {
}
