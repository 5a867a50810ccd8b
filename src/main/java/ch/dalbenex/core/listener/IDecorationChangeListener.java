/*
 * A parameterless callback: the listener learns that a change happened, but not what changed.
 */
package ch.dalbenex.core.listener;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IDecorationChangeListener {

  void changed();
}
