/*
 * Receives patches, each together with its edit context, plus a top-level marker.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.undo.IEditContext;

public interface IChangeCollector {
	
	void setTopLevel();
	
	void add(IEditContext context, IPatch patch);
	
}
