/*
 * Turns resource pool notifications, and the statement and resource edits inside patches, into
 * calls on an IDependencyChangeHandler, one call per kind of key that may be affected. A
 * NotifyChange is unpacked by visiting its patch with this same object, so the patch callbacks
 * add, modify, remove, create and dispose do the detailed work. NotifyDependenciesChanged and
 * NotifyStructureChange both map to handleAllDependenciesChanged. The two class notifications go
 * to the class handlers, and a disposed scope causes no call at all. Within one visit the handler
 * can receive the same key more than once; in modify, for example, the object key is signalled
 * twice.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.notification.IResourcePoolNotificationVisitor;
import ch.dalbenex.core.notification.NotifyChange;
import ch.dalbenex.core.notification.NotifyClassesChanged;
import ch.dalbenex.core.notification.NotifyClasspathChanged;
import ch.dalbenex.core.notification.NotifyDependenciesChanged;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.notification.NotifyStructureChange;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class NotificationHandlerVisitor extends IResourcePoolNotificationVisitor.Stub implements ISimplePatchVisitor {

   private final IDependencyChangeHandler fHandler;

   /**
    * Each method receives the key, or key pair, whose dependencies have changed. The visitor only
    * chooses which methods to call.
    */
   public interface IDependencyChangeHandler {

      public void handleClassDependencyChanged (IResourceScope aResourceScoped,
                                                IImmutableUnOrderedSet<String> aClassNames);

      public void handleClassDependenciesChanged (IResourceScope aResourceScope);

      public void handleAllDependenciesChanged ();

      public void handleOwnerDependencyChanged (PackagedResource anAnnotatedResource);

      public void handleObjectPredicateDependencyChanged (INode aProp, INode aVal);

      public void handleObjectDependencyChanged (INode aVal);

      public void handleScopePackagesDependencyChanged (IResourceScope aResourceScope);

      public void handleResourceDependencyChanged (INode aSubject);

      public void handlePackageRootResourcesDependencyChanged (ch.dalbenex.core.Package aPackage);

      public void handlePackageResourcesDependencyChanged (ch.dalbenex.core.Package aPackage);

      public void handleSubjectPredicateDependencyChanged (INode aSubject, INode aProp);

      public void handleSubjectDependencyChanged (INode aSubject);

      public void handleStatementDependencyChanged (INodeId aStatementId);

      public void handleAllStatementsDependencyChanged (IResourceScope aScope);

      public void handleIndexChanged (NotifyIndexChanged<?> aNotifyIndexChanged);
   }

   public NotificationHandlerVisitor (final IDependencyChangeHandler aHandler) {
      fHandler = aHandler;
   }

   @Override
   public NoResult visit (final NotifyDependenciesChanged aNotifyDependenciesChanged) {
      fHandler.handleAllDependenciesChanged ();
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyChange aNotifyStatementChanged) {
      // Visiting the patch with this object sends each edit to the ISimplePatchVisitor methods of
      // this class.
      aNotifyStatementChanged.getPatch ().accept (this);
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyClassesChanged aNotifyClassChanged) {
      // Routed through the protected hook, so a subclass that overrides it sees every class
      // change.
      handleClassDependencyChanged (aNotifyClassChanged.getResourceScope (), aNotifyClassChanged.getClassNames ());
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyClasspathChanged aNotifyClasspathChanged) {
      fHandler.handleClassDependenciesChanged (aNotifyClasspathChanged.getResourceScope ());
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyStructureChange aNotifyStructureChange) {
      fHandler.handleAllDependenciesChanged ();
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyScopeDisposed aNotifyScopeDisposed) {
      // A disposed scope triggers no handler call.
      return NoResult.NO_RESULT;
   }

   @Override
   public NoResult visit (final NotifyIndexChanged<?> aNotifyIndexChanged) {
      fHandler.handleIndexChanged (aNotifyIndexChanged);
      return NoResult.NO_RESULT;
   }

   @Override
   public void add (final Statement aStatement, final IStatementPosition aPosition) {
      // An added statement affects every key it can be found by. If it is an owning statement, it
      // also affects the owner key built from its package and object.
      handleStatementDependencyChanged (aStatement);
      if (aStatement.isOwn ()) {
         fHandler.handleOwnerDependencyChanged (new PackagedResource (aStatement.getPackage (), aStatement.object ()));
      }
   }

   @Override
   public void modify (final Statement oldStatement, final Statement aNewStatement) {
      // All keys of the old statement are signalled, while for the new statement only its object
      // and its predicate-object pair are signalled. Each owning side also adds an owner call:
      // with only the old statement owning there is one call for its package and object, and with
      // both owning there are two.
      handleStatementDependencyChanged (oldStatement);
      fHandler.handleObjectDependencyChanged (aNewStatement.object ());
      fHandler.handleObjectPredicateDependencyChanged (aNewStatement.predicate (), aNewStatement.object ());
      // handle old
      if (oldStatement.isOwn ()) {
         fHandler.handleOwnerDependencyChanged (new PackagedResource (oldStatement.getPackage (),
                                                                      oldStatement.object ()));
      }
      // handle new
      if (aNewStatement.isOwn ()) {
         fHandler.handleOwnerDependencyChanged (new PackagedResource (aNewStatement.getPackage (),
                                                                      aNewStatement.object ()));
      }
   }

   @Override
   public void remove (final Statement aStatement, final IStatementPosition aPosition) {
      // Same keys as add: the removed statement's lookups and, if it owns, its owner key.
      handleStatementDependencyChanged (aStatement);
      if (aStatement.isOwn ()) {
         fHandler.handleOwnerDependencyChanged (new PackagedResource (aStatement.getPackage (), aStatement.object ()));
      }
   }

   @Override
   public void create (final ch.dalbenex.core.Package aPackage, final INode aResource) {
      // Creating and disposing a resource affect the same keys, so both use one helper.
      handleResourceDependencyChanged (aPackage, aResource);
   }

   @Override
   public void dispose (final ch.dalbenex.core.Package aPackage, final INode aResource) {
      handleResourceDependencyChanged (aPackage, aResource);
   }

   /**
    * Signals the package's resource and root-resource lists, the resource itself, and the package
    * list of the scope the package belongs to.
    */
   private void handleResourceDependencyChanged (final ch.dalbenex.core.Package aPackage, final INode aResource) {
      fHandler.handlePackageResourcesDependencyChanged (aPackage);
      fHandler.handlePackageRootResourcesDependencyChanged (aPackage);
      fHandler.handleResourceDependencyChanged (aResource);
      fHandler.handleScopePackagesDependencyChanged (aPackage.getScope ());
   }

   /**
    * Signals every key the statement can be looked up by. For a statement with subject A,
    * predicate P and object B, that means six calls: the scope's all-statements key, the statement
    * id, A, B, the pair (A, P) and the pair (P, B).
    */
   private void handleStatementDependencyChanged (final Statement aStatement) {
      fHandler.handleAllStatementsDependencyChanged (aStatement.getPackage ().getScope ());
      fHandler.handleObjectDependencyChanged (aStatement.object ());
      fHandler.handleStatementDependencyChanged (aStatement.getId ());
      fHandler.handleSubjectDependencyChanged (aStatement.subject ());
      fHandler.handleSubjectPredicateDependencyChanged (aStatement.subject (), aStatement.predicate ());
      fHandler.handleObjectPredicateDependencyChanged (aStatement.predicate (), aStatement.object ());
   }

   /**
    * Protected hook for class changes; by default it passes the scope and class names straight to
    * the handler.
    */
   protected void handleClassDependencyChanged (final IResourceScope aResourceScope,
                                                final IImmutableUnOrderedSet<String> aClassNames) {
      fHandler.handleClassDependencyChanged (aResourceScope, aClassNames);
   }

}
