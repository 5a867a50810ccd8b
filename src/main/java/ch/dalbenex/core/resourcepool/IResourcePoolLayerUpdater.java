/*
 * Patch visitor that adds direct statement removal and returns the persistent pool it currently
 * holds.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.ISimplePatchVisitor;

public interface IResourcePoolLayerUpdater extends ISimplePatchVisitor {
  
	void remove(Statement statement);
	
	IPersistentResourcePool getCurrentResourcePool();
	
}
