/*
 * Reports name changes for a single resource id or for a batch passed as an immutable unordered
 * set.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface INameChangeListener {

  void notifyNameChanged(INode resourceId);

  void notifyNamesChanged(IImmutableUnOrderedSet<INode> semanteventList);
}
