/*
 * Reports each resource's creation and disposal together with its package. Stub gives no-op
 * defaults so implementors override only what they need.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;

public interface IResourceListener {

  void created(Package pkg, INode resource);

  void disposed(Package pkg, INode resource);

  class Stub implements IResourceListener {

    @Override
    public void created(Package pkg, INode resource) {
      // Default nothing to do.
    }

    @Override
    public void disposed(Package pkg, INode resource) {
      // Default nothing to do.
    }
  }
}
