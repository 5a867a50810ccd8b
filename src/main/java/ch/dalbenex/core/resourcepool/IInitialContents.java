/*
 * Supplies starting contents by feeding them to a patch visitor.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;

public interface IInitialContents {

  /**
   * EMPTY_CONTENTS wraps the empty patch.
   */
  public static final IInitialContents EMPTY_CONTENTS = new PatchInitialContents(IPatch.EMPTY_PATCH);

  void fill(ISimplePatchVisitor visitor);

}
