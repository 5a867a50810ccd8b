/*
 * Keeps an ordered list property in a private ArrayList and sends every read and change through an
 * IListOperationExecutor. A read fetches the element first and then reports it with readAt. A
 * change is wrapped in an AbstractPropertyOperation whose execute() edits the list, so the list
 * changes only when the executor runs that operation. The read-only view and the iterator call
 * back into get and size, so reads made through them are reported too. The connect and dispose
 * methods do nothing.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

public class AsSimpleListProperty<T> implements IAsListProperty<T>{

    private final IModifiableElement fElement;
    
    private final INode fPropertyId;
    
    private final List<T> fList;

    /**
     * A live read-only view, not a snapshot: it forwards to get(int) and size(), so it shows later
     * changes and each element read through it triggers readAt.
     */
    private final List<T> fUnmodifiableList;

    private final IPropertyOperationExecutor fPropertyExecutor;

    private final IListOperationExecutor<? super T> fOperationExecutor;

    public AsSimpleListProperty(final IPropertyOperationExecutor propertyExecutor, final IModifiableElement element,
            final INode propertyId, @CheckForNull final List<? extends T> initialValue, final IListOperationExecutor<? super T> operationExecutor) {
        fElement = element;
        fPropertyId = propertyId;
        // The initial list is copied, so later edits to the caller's list are not seen here; a
        // null initial value gives an empty list.
        fList = initialValue == null ? new ArrayList<T>() : new ArrayList<T>(initialValue);
        fUnmodifiableList = Collections.unmodifiableList(new AbstractList<T>() {                
            @Override
            public T get(final int index) {
                return AsSimpleListProperty.this.get(index);
            }
            
            @Override
            public int size() {
                return AsSimpleListProperty.this.size();
            }
        });
        fPropertyExecutor = propertyExecutor;
        fOperationExecutor = operationExecutor;
    }
    
    @Override
    public IModifiableElement getOwner() {
        return fElement;
    }
    
    @Override
    public void createAndConnect() {
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnectAndDispose() {
    }
        
    @Override
    public void disconnect() {
    }
    
    @Override
    public INode getPropertyId() {
        return fPropertyId;
    }

    @Override
    public T get(final int i) {
        final T value = fList.get(i);
        fOperationExecutor.readAt(fPropertyExecutor, this, i, value);
        return value;
    }
    
    @Override
    public List<T> getUnmodifiableList() {
        return fUnmodifiableList;
    }
    
    @Override
    public void insert(final T element, @CheckForNull final T nextSibling) {
        // A null sibling means append at the end; otherwise the element goes before the first
        // entry equal to the sibling, e.g. inserting X before B in [A, B] gives index 1 and [A, X,
        // B].
        final int index = nextSibling == null ? fList.size() : fList.indexOf(nextSibling);
        if (index == -1) {
            throw new IllegalArgumentException("insertBefore element not found:" + nextSibling);
        }
        insert(element, index);
    }

    @Override
    public void insert(final T element, final int index) {
        fOperationExecutor.insertElement(fPropertyExecutor, this, index, element, new AbstractPropertyOperation(getOwner(), "insert") {
            
            // Resolved when the operation object is built, so -1 means append at the size at that
            // moment; the executor still receives the unresolved index.
            private final int fIndex = index == -1 ? fList.size() : index;
            
            @Override
            public void execute() {
                fList.add(fIndex, element);
            }
        }, true);
    }
    
    @Override
    public boolean isEmpty() {
        return fList.isEmpty();
    }
    

    @Override
    public void remove(final T element) {
        // An element not in the list gives -1, and fList.get(-1) in remove(int) then throws
        // IndexOutOfBoundsException before the executor is called.
        remove(fList.indexOf(element));
    }
        
    @Override
    public T remove(final int i) {
        // Read before the removal is handed off, so the removed value can be returned whenever the
        // operation actually runs.
        final T value = fList.get(i);
        fOperationExecutor.removeElement(fPropertyExecutor, this, i, new AbstractPropertyOperation(getOwner(), "remove") {
            
            @Override
            public void execute() {
                fList.remove(i);               
            }
            
        }, true);
        return value;
    }
    
    @Override
    public void set(final int i, final T element) {
        fOperationExecutor.replaceElement(fPropertyExecutor, this, i, element, new AbstractPropertyOperation(getOwner(), "set") {
            
            @Override
            public void execute() {
                fList.set(i, element);
            }
        }, true);
    }

    @Override
    public int size() {
        return fList.size();
    }

    @Override
    public Iterator<T> iterator() {
        // Goes through the read-only view, so Iterator.remove throws UnsupportedOperationException
        // and each next() is reported through readAt.
        return getUnmodifiableList().iterator();
    }

}
