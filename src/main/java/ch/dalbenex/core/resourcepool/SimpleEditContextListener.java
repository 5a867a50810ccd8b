/*
 * Funnels the four edit context events (save failed, saved, discarded, cleared) into one changed
 * callback and drops any patch, so a subclass handles each event the same way.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.undo.IEditContext;

public abstract class SimpleEditContextListener implements IEditContextListener {
	@Override
	public void saveFailed(IEditContext context, IPatch changes) {
		changed(context);		
	}
	@Override
	public void saved(IEditContext context, IPatch changes) {
		changed(context);		
	}
	@Override
	public void discarded(IEditContext context) {
		changed(context);		
	}	
	@Override
	public void cleared(IEditContext context) {
		changed(context);		
	}
	
	/**
	 * Gets only the context, never the patch.
	 */
	protected abstract void changed(IEditContext context);
}
