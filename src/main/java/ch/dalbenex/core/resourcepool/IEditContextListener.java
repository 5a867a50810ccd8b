package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.undo.IEditContext;

/**
 * Listener that is called after events on an edit context.
 */
public interface IEditContextListener {

  class Stub implements IEditContextListener {
    
    public void saved(IEditContext context, IPatch changes) {
    }

    public void saveFailed(IEditContext context, IPatch changes) {
    }

    public void discarded(IEditContext context) {
    }
    
    public void cleared(IEditContext context) {
    }

  }
  
  /**
   * Called when the content of an edit context was saved.
   */
  void saved(IEditContext context, IPatch changes);
  
  /**
   * Called when saving the content of an edit context failed.
   */
  void saveFailed(IEditContext context, IPatch changes);
  
  /**
   * Called when the content of an edit context was discarded.
   */
  void discarded(IEditContext context);
  
  /**
   * Called when all the contents of an edit context were cleared.
   */
  void cleared(IEditContext context);
  
}
