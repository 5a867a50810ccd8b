/*
 * Records each resource pool change in an undo/redo list and forwards a notification carrying the
 * pools before and after the change. Changes go to a stack of per-edit-context collections.
 * pushChanges opens a collection, each add, remove, modify, create or dispose appends to the top
 * collection's list for its own context, and popChanges folds the top collection into the one
 * below. Index updates are only forwarded, never recorded. Changes left on the bottom collection
 * are dropped when it is popped, so they must be read with peekChanges before the last pop.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotifyChange;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.UndoRedoList;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Records resource pool changes in undo/redo lists per edit context and dispatches a notification
 * (with the resource pool before and after the change) for each change.
 */
public class ChangeNotifier implements IChangeTracker
{

    /**
     * Private counterpart of the top-level ChangeCollection, keyed the same way but created for
     * one edit context that receives all new changes.
     */
    private static class ChangeCollection
    {
        private final IMap<IEditContext, UndoRedoList> fChanges = new HashMap<IEditContext, UndoRedoList>();
        private final IEditContext fOwnEditContext;

        public ChangeCollection(IEditContext editContext)
        {
            this.fOwnEditContext = editContext;
        }

        /**
         * The default behavior when tracking changes: We simply track them within the current edit context.
         */
        public UndoRedoList getChangeList()
        {
            // The list is created on first use, so a pushed collection that records nothing adds
            // no map entry.
            UndoRedoList changeList = fChanges.get(fOwnEditContext);

            // Create change list if not existing yet
            if (changeList == null)
            {
                changeList = new UndoRedoList();
                fChanges.put(fOwnEditContext, changeList);
            }
            return changeList;
        }

        public IMap<IEditContext, UndoRedoList> getAllChanges()
        {
            // Returns the live map, not a copy; changes made through it alter this collection.
            return fChanges;
        }

        public void mergeWith(final ChangeCollection changes)
        {
            // Lists absent here are taken over by reference, so after merging the popped
            // collection's lists are shared with this one.
            for (Map.Entry<IEditContext, UndoRedoList> entry : changes.fChanges.entrySet())
            {
                final IEditContext context = entry.getKey();
                final UndoRedoList ownList = fChanges.get(context);
                if (ownList != null)
                {
                    ownList.append(entry.getValue());
                }
                else
                {
                    fChanges.put(context, entry.getValue());
                }
            }
        }
    }

    /**
     * The innermost nesting level is at the end of the deque; every method reads and writes only
     * that end.
     */
    private final Deque<ChangeCollection> fChangeStack = new ArrayDeque<ChangeCollection>();
    private final INotificationListener<IResourcePoolNotification> fNotificationDispatcher;

    
    public ChangeNotifier(final INotificationListener<IResourcePoolNotification> notificationDispatcher)
    {
        this.fNotificationDispatcher = notificationDispatcher;
    }

    private UndoRedoList getUndoReadList()
    {
        // Enforces that pushChanges has run; recording a change with no open collection fails this
        // assertion.
        Assert.assertFalse("Changes stack is empty!", fChangeStack.isEmpty());
        return fChangeStack.getLast().getChangeList();
    }

    private void notifyChange(IImmutableResourcePool prePool, IImmutableResourcePool postPool, IResourceScope scope, final ISimplePatch patch)
    {
        fNotificationDispatcher.handle(new NotifyChange(prePool, postPool, scope, patch));
    }


    @Override
    public void add(IImmutableResourcePool prePool, IImmutableResourcePool postPool, Statement statement, IStatementPosition position)
    {
        // The change is recorded before listeners are notified, so the list already holds it when
        // handle runs.
        getUndoReadList().add(statement, position);
        IResourceScope scope = statement.getPackage().getScope();
        ISimplePatch.AddStatementPatch patch = new ISimplePatch.AddStatementPatch(statement, position);
        notifyChange(prePool, postPool, scope, patch);
    }

    @Override
    public void remove(IImmutableResourcePool prePool, IImmutableResourcePool postPool, Statement statement, IStatementPosition position)
    {
        getUndoReadList().remove(statement, position);
        notifyChange(prePool, postPool, statement.getPackage().getScope(), new ISimplePatch.RemoveStatementPatch(statement, position));
    }

    @Override
    public void modify(IImmutableResourcePool prePool, IImmutableResourcePool postPool, Statement oldStatement, Statement newStatement)
    {
        UndoRedoList changeList = getUndoReadList();

        changeList.modify(oldStatement, newStatement);

        // The scope comes from the old statement's package.
        notifyChange(prePool, postPool, oldStatement.getPackage().getScope(), new ISimplePatch.ModifyStatementPatch(oldStatement, newStatement));
    }

    @Override
    public void create(IImmutableResourcePool prePool, IImmutableResourcePool postPool, ch.dalbenex.core.Package _package, INode resource)
    {
        UndoRedoList changeList = getUndoReadList();

        changeList.create(_package, resource);

        notifyChange(prePool, postPool, _package.getScope(), new ISimplePatch.CreateResourcePatch(_package, resource));
    }

    @Override
    public void dispose(IImmutableResourcePool prePool, IImmutableResourcePool postPool, ch.dalbenex.core.Package _package, INode resource)
    {
        UndoRedoList changeList = getUndoReadList();

        changeList.dispose(_package, resource);

        notifyChange(prePool, postPool, _package.getScope(), new ISimplePatch.DisposeResourcePatch(_package, resource));
    }

    @Override
    public <C extends IIndexChange> void updateIndex(IImmutableResourcePool prePool, IImmutableResourcePool postPool, IIndex<C> index, C change)
    {
        // Index changes are only forwarded; they do not enter any undo/redo list.
        fNotificationDispatcher.handle(new NotifyIndexChanged<C>(prePool, postPool, index, change));
    }
    
    
    
    @Override
    public IMap<IEditContext, UndoRedoList> peekChanges()
    {
        Assert.assertFalse("Changes stack is empty!", fChangeStack.isEmpty());
        return fChangeStack.getLast().getAllChanges();
    }


    @Override
    public void popChanges()
    {
        // removeLast throws NoSuchElementException when nothing was pushed.
        final ChangeCollection changes = fChangeStack.removeLast();
        // Popping the outermost collection drops its changes, since there is no level below to
        // merge into.
        if (fChangeStack.isEmpty())
        {
            return;
        }
        
        // Inner changes are appended under their own edit contexts, so an outer level can hold
        // changes made in several contexts.
        fChangeStack.peekLast().mergeWith(changes);
    }


    @Override
    public void pushChanges(IEditContext editContext)
    {
        fChangeStack.add(new ChangeCollection(editContext));
    }
}
