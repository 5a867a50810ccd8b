package ch.dalbenex.core.listener;

import ch.dalbenex.core.patch.IPatch;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IPatchUpdateListener {

  /**
   * Notifies about a patch change.
   */
  void patchUpdate(IPatch patch);

  class Stub implements IPatchUpdateListener {

    /* Default nothing to do. */

    @Override
    public void patchUpdate(IPatch patch) {
    }
  }
}
