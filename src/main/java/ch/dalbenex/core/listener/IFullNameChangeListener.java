/*
 * Reports full-name and namesake changes either one resource at a time or as an immutable
 * unordered set that covers a batch in one call.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IFullNameChangeListener {

  void fullNameChanged(PackagedResource resource);

  void fullNameChanged(IImmutableUnOrderedSet<PackagedResource> semanteventList);

  void namesakesChanged(INode resourceId);

  void namesakesChanged(IImmutableUnOrderedSet<INode> semanteventList);
}
