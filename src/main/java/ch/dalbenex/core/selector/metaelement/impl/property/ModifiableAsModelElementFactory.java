/*
 * Routes model property edits into write jobs and keeps the model in step with patches arriving
 * from the session. Model observer callbacks turn every before/after property change into an index
 * update for the owning element, sent to whichever executor getWriteJobExecutor picks: the pending
 * cleanup buffer, an active compound executor, or a fresh wrapper over the session executor.
 * Incoming patches are matched to registered diff calculators by subject and predicate, and their
 * diffs are applied between beforeChange and afterChange notifications, with the repair runnable
 * in between. Writes made during a repair are buffered and replayed at the start of the next
 * suspendNotification write job.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.index.ElementIndexChange;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.index.PersistentElementIndex;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.listener.IPatchUpdateListener;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.impl.ElementRepository;
import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.IElementRepository;
import ch.dalbenex.core.session.IWriteSession;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.MultiKey;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.listener.ListenerMap;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class ModifiableAsModelElementFactory extends AsModelElementFactory {
   
   /**
    * Queues write jobs and index updates in call order instead of running them, while read jobs go
    * straight to the wrapped read executor. finish replays the queue once on a given modifiable;
    * after that, execute fails its assertion.
    */
   static final class CleanupWriteJobExecutor implements IModelWriteJobExecutor {
      private final List<WriteJob<?>> fWriteJobs = new ArrayList<>();
      private boolean fFinished = false;
      private final IReadJobExecutor fReadJobExecutor;
      
      public CleanupWriteJobExecutor(IReadJobExecutor readJobExecutor) {
         fReadJobExecutor = readJobExecutor;
      }
      
      @Override
      public void execute(WriteJob<?> writeJob) {
         Assert.assertFalse("already finished", fFinished);
         fWriteJobs.add(writeJob);
      }
      
      @Override
      public <C extends IIndexChange> void updateIndex(final IIndex<C> index, final C change) {
         // The index update is wrapped in a write job so that it is replayed in the same order as
         // the plain write jobs queued through execute.
         fWriteJobs.add(new WriteJob<NoResult>() {
            @Override
            protected NoResult doExecuteOn(IModifiable modifiable) {
               modifiable.updateIndex(index, change);
               return NoResult.NO_RESULT;
            }
         });
      }

      @Override
      public <T> T execute(ReadJobCheckForNull<T> job) {
         return fReadJobExecutor.execute(job);
      }

      @Override
      public <T> T execute(ReadJobNonNull<T> job) {
         return fReadJobExecutor.execute(job);
      }
      
      /**
       * One-shot: a second call fails the assertion. Jobs run in the order they were queued, and
       * the list is then emptied.
       */
      public void finish(IModifiable modifiable) {
         Assert.assertFalse("already finished", fFinished);
         fFinished = true;
         for (WriteJob<?> writeJob : fWriteJobs) {
            modifiable.execute(writeJob);
         }
         fWriteJobs.clear();
      }

   }

   /**
    * Acts both as the session's patch listener and as the visitor over each patch. It gathers the
    * calculators registered for every subject/predicate pair that an added, modified or removed
    * statement touches, then syncs only those.
    */
   private static class PatchUpdateObservable implements IPatchUpdateListener, ISimplePatchVisitor {

      private final ListenerMap<MultiKey.MultiKey2<INode, INode>, IPropertyDiffCalculator> fPropertyDiffCalculators;
      private final ListenerList<IChangeListener> fExternalChangeListeners;
      private final Runnable fRepairModelRunnable;

      /**
       * While false, patchUpdate drops patches entirely; resync still runs.
       */
      private boolean fEnabled = true;
      /**
       * Non-null only inside collectCalculators, where the visitor callbacks fill it.
       */
      @Nullable
      private LinearHashSet<IPropertyDiffCalculator> fRelatedDiffCalculators = null;
      
      public PatchUpdateObservable(IReadJobExecutor readJobExecutor, ListenerMap<MultiKey.MultiKey2<INode, INode>, IPropertyDiffCalculator> propertyDiffCalculator,
            ListenerList<IChangeListener> externalChangeListeners, Runnable repairModelRunnable) {
         fPropertyDiffCalculators = propertyDiffCalculator;
         fExternalChangeListeners = externalChangeListeners;
         fRepairModelRunnable = repairModelRunnable;
      }

      @Override
      public void patchUpdate(IPatch patch) {
         if (!fEnabled) {
            return;
         }
         sync(collectCalculators(patch));
      }

      /**
       * Order matters. Listeners hear beforeChange before any diff is applied, and the repair
       * runnable runs before afterChange so listeners see the repaired model. When no calculator
       * reports changes, nothing is notified and no repair runs.
       */
      private void sync(Iterable<IPropertyDiffCalculator> relatedDiffCalculators) {
         List<IDiffResult> diffResults = calculateDiffs(relatedDiffCalculators);
         if (diffResults.isEmpty()) {
            return;
         }
         notifyBeforeChange(fExternalChangeListeners);
         applyDiffs(diffResults);
         fRepairModelRunnable.run();
         notifyAfterChange(fExternalChangeListeners);
      }

      private static List<IDiffResult> calculateDiffs(Iterable<IPropertyDiffCalculator> propertyDiffCalculators) {
         List<IDiffResult> diffResults = new ArrayList<>();
         for (IPropertyDiffCalculator calculator : propertyDiffCalculators) {
            IDiffResult diffResult = calculator.calculateDiff();
            if (diffResult.hasChanges()) {
               diffResults.add(diffResult);
            }
         }
         // Every calculator is reset, including those without changes, but only after all of them
         // have computed their diff.
         for (IPropertyDiffCalculator calculator : propertyDiffCalculators) {
            calculator.reset();
         }
         return diffResults;
      }

      /**
       * All removals across all results run before any insertion. With results A and B the order
       * is A removals, B removals, A insertions, B insertions.
       */
      private static void applyDiffs(List<IDiffResult> diffResults) {
         for (IDiffResult diffResult : diffResults) {
            diffResult.applyRemovals();
         }
         for (IDiffResult diffResult : diffResults) {
            diffResult.applyInsertions();
         }
      }

      private static void notifyAfterChange(ListenerList<IChangeListener> listenerList) {
         for (IChangeListener listener : listenerList) {
            // A throwing listener is logged and skipped, so the remaining listeners are still
            // notified and the sync carries on.
            try {
               listener.afterChange();
            }
            catch (Throwable e) {
               Assert.logError(e);
            }
         }
      }

      /**
       * Same error handling as notifyAfterChange: a failing beforeChange listener never stops the
       * diffs from being applied.
       */
      private static void notifyBeforeChange(ListenerList<IChangeListener> listenerList) {
         for (IChangeListener listener : listenerList) {
            try {
               listener.beforeChange();
            }
            catch (Throwable e) {
               Assert.logError(e);
            }
         }
      }
      
      /**
       * The set is published through a field so that the visitor callbacks can reach it. The
       * finally block clears the field even if iteration throws, while the returned local still
       * holds what was collected.
       */
      private Iterable<IPropertyDiffCalculator> collectCalculators(IPatch patch) {
         LinearHashSet<IPropertyDiffCalculator> diffCalculators = new LinearHashSet<IPropertyDiffCalculator>();
         fRelatedDiffCalculators = diffCalculators;
         try {
            patch.iterateAllPatches(this);
            return diffCalculators;
         }
         finally {
            fRelatedDiffCalculators = null;
         }
      }
      
      /**
       * Uses the same (subject, predicate) key shape that addPropertyDiffCalculator registers
       * under. Only valid while fRelatedDiffCalculators is set, that is, during
       * collectCalculators.
       */
      private void addRelatedDiffCalculator(final INode elementId, INode propertyId) {
         fRelatedDiffCalculators.addAll(fPropertyDiffCalculators.getListeners(new MultiKey.MultiKey2<INode, INode>(elementId, propertyId)));
      }

      @Override
      public void add(Statement statement, IStatementPosition position) {
         addRelatedDiffCalculator(statement.subject(), statement.predicate());
      }

      @Override
      public void create(Package statementPkg, INode resourceId) {
         // ignore 
      }

      @Override
      public void dispose(Package statementPkg, INode resourceId) {
         // ignore 
      }

      @Override
      public void modify(Statement oldStatement, Statement newStatement) {
         // Only the old statement's subject and predicate are used for the lookup.
         addRelatedDiffCalculator(oldStatement.subject(), oldStatement.predicate());
      }

      @Override
      public void remove(Statement statement, IStatementPosition position) {
         addRelatedDiffCalculator(statement.subject(), statement.predicate());
      }

      public void setNotificationsEnabled(boolean flag) {
         fEnabled = flag;
      }

      /**
       * Syncs every registered calculator, whatever patches arrived and whatever the enabled flag
       * says.
       */
      public void resync() {
         sync(fPropertyDiffCalculators.getAllListeners());
      }
   
   }
   
   /**
    * An empty observer list, used in place of the model change observer when a caller passes
    * notify as false.
    */
   private final IModelPropertyChangeObserver fNullModelChangeObserver = new ModelPropertyChangeObserverList();
   private final IWriteSession fSession;
   private final IWriteJobExecutor fWriteJobExecutor;
   private final IInvalidationObserver fInvalidationObserver;
   private final Runnable fRepairModelRunnable;

   /**
    * Non-null only while compoundChange runs its runnable; during that time execute adds
    * operations here instead of running them.
    */
   @CheckForNull
   private CompoundPropertyOperation fOperation = null;

   /**
    * Set during a suspendNotification write job and during a repair run. getWriteJobExecutor
    * returns it, and suspendNotification runs its runnable directly while it is set.
    */
   @CheckForNull
   private IModelWriteJobExecutor fCompoundModifiable = null;

   /**
    * Created by each repair run and kept until the next suspendNotification write job replays and
    * clears it. While set, it takes precedence over every other executor in getWriteJobExecutor.
    */
   @CheckForNull
   private CleanupWriteJobExecutor fCleanupWriteJobExecutor;

   private final PatchUpdateObservable fPatchUpdateObservable;
   
   private final Thread fCreationThread;
   
   /**
    * Diff calculators keyed by (subject, predicate). This map is shared with
    * fPatchUpdateObservable, which reads it on every patch.
    */
   private final ListenerMap<MultiKey.MultiKey2<INode, INode>, IPropertyDiffCalculator> fPropertyDiffCalculators = new ListenerMap<>();
   
   private final ListenerList<IChangeListener> fExternalChangeListeners = new ListenerList<>();
   
   private final IListenerHandle fPatchUpdateListenerHandle;

   public ModifiableAsModelElementFactory(IWriteSession session, IWriteJobExecutor writeJobExecutor, Package pkg, 
         IInvalidationObserver invalidationObserver, IModelPropertyChangeObserver modelChangeObserver, Runnable repairModelRunnable) {
      this(session, writeJobExecutor, pkg, new ElementRepository(session), invalidationObserver, modelChangeObserver, repairModelRunnable);
   }

   public ModifiableAsModelElementFactory(IWriteSession session, IWriteJobExecutor writeJobExecutor, Package pkg, IElementRepository elementRepository,
         IInvalidationObserver invalidationObserver, IModelPropertyChangeObserver modelChangeObserver, Runnable repairModelRunnable) {
      super(session, pkg, elementRepository);
      fCreationThread = Thread.currentThread();
      fSession = session;
      fWriteJobExecutor = writeJobExecutor;
      fInvalidationObserver = invalidationObserver;
      // Each before/after callback, for list and value properties alike, becomes an update of
      // PersistentElementIndex for the property's owner. This observer is registered before the
      // caller's observer.
      fModelChangeObserver.addObserver(new IModelPropertyChangeObserver() {

         @Override
         public <T> void beforeInsert(IElementListProperty<T> property, int index, T elementToInsert) {
            handleInvalidate(property);
         }

         @Override
         public <T> void afterInsert(IElementListProperty<T> property, int index, T elementInserted) {
            handleChanged(property);
         }

         @Override
         public <T> void beforeModify(IElementListProperty<T> property, int index, T newValue) {
            handleInvalidate(property);
         }

         @Override
         public <T> void afterModify(IElementListProperty<T> property, int index, T oldValue) {
            handleChanged(property);
         }

         @Override
         public <T> void beforeRemove(IElementListProperty<T> property, int index, T elementToRemove) {
            handleInvalidate(property);
         }

         @Override
         public <T> void afterRemove(IElementListProperty<T> property, int index, T elementRemoved) {
            handleChanged(property);
         }

         @Override
         public <T> void beforeModify(IElementValueProperty<T> property, T newValue) {
            handleInvalidate(property);
         }

         @Override
         public <T> void afterModify(IElementValueProperty<T> property, T oldValue) {
            handleChanged(property);
         }

         public void handleInvalidate(IElementListProperty<?> property) {
            handleInvalidate(property.getOwner());
         }

         public void handleInvalidate(IElementValueProperty<?> property) {
            handleInvalidate(property.getOwner());
         }

         public void handleChanged(IElementListProperty<?> property) {
            handleChanged(property.getOwner());
         }

         public void handleChanged(IElementValueProperty<?> property) {
            handleChanged(property.getOwner());
         }

         private void handleInvalidate(IElement element) {
            // Index updates may only be issued from the thread that created the factory.
            Assert.assertEquals(Thread.currentThread(), fCreationThread);
            getWriteJobExecutor().updateIndex(PersistentElementIndex.INSTANCE, new ElementIndexChange(element));
         }

         private void handleChanged(IElement element) {
            Assert.assertEquals(Thread.currentThread(), fCreationThread);
            getWriteJobExecutor().updateIndex(PersistentElementIndex.INSTANCE, new ElementIndexChange(element));
         }

      });
      fModelChangeObserver.addObserver(modelChangeObserver);
      
      fRepairModelRunnable = repairModelRunnable;
      
      // The repair runnable passed here goes through internalRunRepairModel, so repairs triggered
      // by a patch also buffer their writes in a cleanup executor.
      fPatchUpdateObservable = new PatchUpdateObservable(fSession, fPropertyDiffCalculators, fExternalChangeListeners, new Runnable() {
         @Override
         public void run() {
            internalRunRepairModel(getReadJobExecutor());
         }
      });
      // The handle is kept so that dispose can unregister the listener.
      fPatchUpdateListenerHandle = fSession.addPatchUpdateListener(fPatchUpdateObservable);
   }
   
   /**
    * Runs the repair inside a read job. The job uses identity for equality and hash code, so two
    * submissions are never equal to each other.
    */
   public void runRepairModel() {
      getReadJobExecutor().execute(new ReadJobNonNull<NoResult>(false) {
         @Override
         protected NoResult doExecuteOn(ISelectable selectable) {
            internalRunRepairModel(getReadJobExecutor());
            return NoResult.NO_RESULT;
         }
         @Override
         protected int calculateHashCode() {
            return System.identityHashCode(this);
         }
         @Override
         public boolean equals(Object obj) {
            if (obj == this) {
               return true;
            }
            return false;
         }
      });
   }

   /**
    * The cleanup executor is installed first so that writes made by the repair runnable are queued
    * rather than run. fCompoundModifiable is reset afterwards, but fCleanupWriteJobExecutor stays
    * until a suspendNotification job replays it.
    */
   private void internalRunRepairModel(IReadJobExecutor readJobExecutor) {
      fCleanupWriteJobExecutor = new CleanupWriteJobExecutor(readJobExecutor);
      // Requires that no suspendNotification write job is active at this point.
      Assert.assertNull("already in a compound change, but not expected an external notification", fCompoundModifiable);
      fCompoundModifiable = fCleanupWriteJobExecutor;
      fRepairModelRunnable.run();
      fCompoundModifiable = null;
   }
   
   public void disableResourceNotifications() {
      fPatchUpdateObservable.setNotificationsEnabled(false);
   }

   public void enableResourceNotifications() {
      fPatchUpdateObservable.setNotificationsEnabled(true);
   }


   /**
    * Priority: the pending cleanup executor, then the active compound executor; otherwise each
    * call builds a new ModelWriteJobExecutor over the session executor.
    */
   @Override
   public IModelWriteJobExecutor getWriteJobExecutor() {
      if (fCleanupWriteJobExecutor != null) {
         return fCleanupWriteJobExecutor;
      }
      if (fCompoundModifiable != null) {
         return fCompoundModifiable;
      }
      return new ModelWriteJobExecutor(fWriteJobExecutor);
   }
   
   /**
    * Registers the calculator under its subject and predicate so that patches touching that pair
    * reach it. The returned handle removes it again.
    */
   @Override
   public IListenerHandle addPropertyDiffCalculator(IPropertyDiffCalculator diffCalculator) {
      return fPropertyDiffCalculators.add(new MultiKey.MultiKey2<INode, INode>(diffCalculator.getSubject(), diffCalculator.getPredicate()), diffCalculator);
   }
   
   public IListenerHandle addExternalChangeListener(IChangeListener changeListener) {
      return fExternalChangeListeners.add(changeListener);
   }
   
   /**
    * Operations passed to execute while the runnable runs are collected into one
    * CompoundPropertyOperation, which is executed once, after fOperation has been cleared. If the
    * runnable throws, nothing is executed. With notify false, the empty observer stands in for the
    * model change observer.
    */
   @Override
   public void compoundChange(Runnable runnable, boolean notify) {
      // Only one level is allowed: a nested call fails here.
      Assert.assertNull("nesting not allowed, only used for updating parent & child relationship", fOperation);
      Assert.assertTrue("wrong thread", Thread.currentThread() == fCreationThread);
      IModelPropertyChangeObserver modelChangeObserver = notify ? getModelChangeObserver() : fNullModelChangeObserver;
      CompoundPropertyOperation operation = new CompoundPropertyOperation("compoundChange", getInvalidationObserver(), modelChangeObserver);
      try {
         fOperation = operation;
         runnable.run();
      }
      finally {
         fOperation = null;
      }
      operation.execute();
   }
   
   @Override
   public void execute(IPropertyOperation operation, boolean notify) {
      // Outside compoundChange, each operation is wrapped in its own compound operation and
      // executed at once. Inside it, the operation is deferred, and the notify flag passed here is
      // ignored in favour of the one given to compoundChange.
      if (fOperation == null) {
         CompoundPropertyOperation compoundOperation = new CompoundPropertyOperation(operation.getName(), getInvalidationObserver(), 
               notify ? getModelChangeObserver() : fNullModelChangeObserver);
         compoundOperation.add(operation);
         compoundOperation.execute();
      }
      else {
         fOperation.add(operation);
      }
   }
   
   @Override
   public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, IDependencyCollector collector) {
      return super.executeRunnable(runnable, collector);
   }
   
   @Override
   public void suspendNotification(final Runnable run) {
      // already inside a compound change: run directly instead of scheduling another write job
      if (fCompoundModifiable != null) {
         run.run();
         return;
      }
      // Otherwise the runnable runs inside a new write job. The job first replays and drops any
      // pending cleanup writes on the same modifiable, then runs the runnable with a compound
      // executor over that modifiable, which is cleared in the finally block.
      fWriteJobExecutor.execute(new WriteJob<NoResult>() {
         @Override
         protected NoResult doExecuteOn(IModifiable modifiable) {
            fCompoundModifiable = new ModelWriteJobExecutor(modifiable);
            try {
               fCleanupWriteJobExecutor = finish(fCleanupWriteJobExecutor, modifiable);
               run.run();
               return NoResult.NO_RESULT;
            }
            finally {
               fCompoundModifiable = null;
            }
         }
         
         @CheckForNull
         private CleanupWriteJobExecutor finish(@CheckForNull CleanupWriteJobExecutor cleanupWriteJobExecutor, IModifiable modifiable) {
            if (cleanupWriteJobExecutor != null) {
               cleanupWriteJobExecutor.finish(modifiable);
            }
            return null;
         }
      });
   }
   
   public IInvalidationObserver getInvalidationObserver() {
      return fInvalidationObserver;
   }

   @Override
   public void dispose() {
      // Stops patch delivery before the superclass releases its own state.
      fPatchUpdateListenerHandle.remove();
      super.dispose();
   }
   
   public void resync() {
      fPatchUpdateObservable.resync();
   }

}
