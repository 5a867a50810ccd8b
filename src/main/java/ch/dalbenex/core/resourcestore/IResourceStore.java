/*
 * Store contract for the root resources of one scope. It lists those resources, checks for and
 * creates packages, saves resource content, registers change listeners and is disposed when done.
 * It also loads content, which it inherits from IRootResourceContentProvider.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.listener.IResourceChangeListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.run.IJoinable;
import ch.dalbenex.util.run.JoinableProxy;

import java.io.IOException;
import java.util.Set;

public interface IResourceStore extends IRootResourceContentProvider{

    /**
     * One resource's save work, given its package, its content per node, a JoinableProxy and a
     * finish callback.
     */
    public interface ISaveResourceTask {
        void saveResource(Package pkg, INode resource, IMap<INode, ? extends IPredicateSet> resourceContent, 
            JoinableProxy joinable, IFinishCallback callback);
      }
      
      /**
       * Runs the save tasks passed to it.
       */
      public interface ISaveResourceTaskExecutor {
        public void executeSaveTask(ISaveResourceTask task);
      }

    IResourceScope getScope();
    
    Set<PackagedResource> getAllRootResources() throws IOException;

    boolean packageExists(Package pkg);
    
    void createPackage(Package pkg);

    void saveResource(ISaveResourceTaskExecutor taskExecutor);
    
    /**
     * Saves one resource's content map; the returned IJoinable and the finishCallback both relate
     * to that one save.
     */
    IJoinable saveResource(Package pkg, INode resource, IMap<INode, ? extends IPredicateSet> resourceContent, IFinishCallback finishCallback);
    
    /**
     * The returned handle represents this listener's registration.
     */
    IListenerHandle addResourceChangeListener(IResourceChangeListener listener); 
    
    void dispose();    

}
