/*
 * Contract for reversible changes that can be flattened into simple patches and visited;
 * EMPTY_PATCH is a shared composite with no children.
 */
package ch.dalbenex.core.patch;

import java.util.Iterator;

public interface IPatch {

	CompositePatch EMPTY_PATCH = new CompositePatch();
	
	public boolean isEmpty();
	
	public IPatch inverse();

	public Iterator<? extends ISimplePatch> getSimplePatchIterator();

	void iterateAllPatches(ISimplePatchVisitor visitor);

	boolean isObsolete(final IPatch nextElement);

}
