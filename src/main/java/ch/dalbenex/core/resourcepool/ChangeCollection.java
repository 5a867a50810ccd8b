/*
 * Groups non-empty patches by edit context, appending each to that context's UndoRedoList, and
 * lets whole collections be merged. Callers then read the combined patches, the execute or undo
 * patch for one context, or test whether one collection makes another obsolete.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.UndoRedoList;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects patches to the resource pool per edit context.
 */
public class ChangeCollection implements IChangeCollector
{

    private final IMap<IEditContext, UndoRedoList> fChanges = new HashMap<IEditContext, UndoRedoList>();
    
    /**
     * Public and only ever set to true here; nothing in this class clears it.
     */
    public boolean fTopLevel = false;

    @Override
    public void add(IEditContext editContext, IPatch changes)
    {
        // Ignore empty patches
        if (changes.isEmpty())
        {
            return;
        }
        
        UndoRedoList changeList = fChanges.get(editContext);
        
        // Create change list if not existing yet
        if (changeList == null)
        {
            changeList = new UndoRedoList();
            fChanges.put(editContext, changeList);
        }
        
        // Append the patch to the change list
        changeList.append(changes);
    }
    
    public void add(ChangeCollection changes)
    {
        // Lists from the other collection are put in by reference when this collection has no list
        // for that context, so both collections then hold the same UndoRedoList object.
        for(Map.Entry<IEditContext, UndoRedoList> entry : changes.fChanges.entrySet())
        {
            final UndoRedoList undoRedoList = fChanges.get(entry.getKey());
            if (undoRedoList == null)
            {
                fChanges.put(entry.getKey(), entry.getValue());
            }
            else
            {
                undoRedoList.append(entry.getValue());
            }
        }
    }

    
    public boolean isTopLevel()
    {
        return fTopLevel;
    }
    
    @Override
    public void setTopLevel()
    {
        fTopLevel = true;
    }

    public boolean isEmpty()
    {
        return fChanges.isEmpty();
    }

    public UndoRedoList getAllChanges()
    {
        UndoRedoList result = new UndoRedoList();
        // Builds a new list; each context's patches are appended whole, in the order the map
        // yields its values.
        for(UndoRedoList l : fChanges.values())
        {
            result.append(l);
        }
        return result;
    }

    public Set<IEditContext> getEditContexts()
    {
        // Returns a copy, so callers can change the set without touching this collection.
        return new HashSet<IEditContext>(fChanges.keySet());
    }
    
    public boolean isObsolete(final ChangeCollection changes)
    {
        // Only a pair of single-context collections is compared; the two contexts themselves are
        // not checked, only their lists, and any other size gives false.
        if (fChanges.size() == 1 && changes.fChanges.size() == 1)
        {
            UndoRedoList undoRedoList1 = CollectionUtil.first(fChanges.entrySet()).getValue();
            UndoRedoList undoRedoList2 = CollectionUtil.first(changes.fChanges.entrySet()).getValue();
            return undoRedoList1.isObsolete(undoRedoList2);
        }
        return false;
    }

    public IPatch getExecutePatch(IEditContext context)
    {
        final UndoRedoList undoRedoList = fChanges.get(context);
        if (undoRedoList == null)
        {
            // A context with no recorded patches yields the shared empty patch rather than null.
            return IPatch.EMPTY_PATCH;
        }
        return undoRedoList.getExecutePatch();
    }
    
    public IPatch getUndoPatch(IEditContext context)
    {
        final UndoRedoList undoRedoList = fChanges.get(context);
        if (undoRedoList == null)
        {
            return IPatch.EMPTY_PATCH;
        }
        return undoRedoList.getUndoPatch();
    }
}
