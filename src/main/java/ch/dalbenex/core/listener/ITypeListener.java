/*
 * One callback that receives the set of nodes whose type changed.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.set.INodeSet;

public interface ITypeListener {

  void typeChanged(INodeSet changedNodes);
}
