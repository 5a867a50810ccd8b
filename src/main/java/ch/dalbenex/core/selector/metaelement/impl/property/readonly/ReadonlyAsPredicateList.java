/*
 * Exposes the objects linked to an owner element through one predicate as a list that can be read
 * but never changed. Reads go through getUnmodifiableList, which runs the inner SelectObjectList
 * job on the model factory's read executor. The job selects the object nodes and turns each into a
 * T with the object factory. Every mutator throws UnsupportedOperationException. The connect and
 * dispose hooks do nothing.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.readonly;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IObjectFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.StatementsProvider;
import ch.dalbenex.core.set.INodeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class ReadonlyAsPredicateList<T> implements IAsListProperty<T> {

  private final IAsModelElementFactory fModelFactory;
  private final IModifiableElement fOwner;
  private final INode fPredicate;
  private final StatementsProvider fStatementProvider;
  private final IObjectFactory<T> fObjectFactory;

  /**
   * One job instance is built per property and reused for every read.
   */
  private final SelectObjectList fObjects;

  /**
   * Read job that selects the owner's objects for the predicate and converts them. Its equality
   * and hash are by identity, so it never matches any other job instance, even one built for the
   * same owner and predicate.
   */
  private class SelectObjectList extends ReadJobNonNull<List<T>> {

    public SelectObjectList() {
      super(true);
    }

    @Nonnull
    @Override
    protected List<T> doExecuteOn(final ISelectable selectable) {
      // The owner is identified by its element id, and the predicate is the property id returned
      // by getPropertyId.
      final INodeList objects = Select.objectsForRelation(selectable, fPredicate, fOwner.getElementId());
      final List<T> elements = new ArrayList<T>(objects.size());
      for (final INode object : objects) {
        final T element = fObjectFactory.createdObjectFromStatement(fModelFactory.getPackage(), object);
        // Nodes the factory cannot convert are dropped, so three object nodes where one converts
        // to null give a list of two.
        if (element == null) {
          continue;
        }
        elements.add(element);
      }
      // Wrapped so callers of getUnmodifiableList cannot change the selected list.
      return Collections.<T>unmodifiableList(elements);
    }

    @Override
    protected void checkExecution(final ISelectable selectable) {
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      return false;
    }

    @Override
    protected int calculateHashCode() {
      return System.identityHashCode(this);
    }
  }

  public ReadonlyAsPredicateList(final IAsModelElementFactory modelFactory, final IModifiableElement owner,
      final INode predicate, final StatementsProvider statementProvider, final IObjectFactory<T> objectFactory) {
    fModelFactory = modelFactory;
    fObjectFactory = objectFactory;
    fStatementProvider = statementProvider;
    fOwner = owner;
    fPredicate = predicate;

    fObjects = new SelectObjectList();
  }

  /** Creates the default values from the given executor, statement provider, package and predicate. */
  public static <T> List<T> createDefaultValues(final IReadJobExecutor executor,
      final StatementsProvider statementProvider, final IObjectFactory<T> objectFactory,
      final ch.dalbenex.core.Package valuePackage_, final INode predicate) {
    final INodeList nodes = statementProvider.getDefaults(executor, predicate);
    final List<T> values = new ArrayList<T>(nodes.size());
    for (final INode node : nodes) {
      final T value = objectFactory.createObjectFromStatement(valuePackage_, node);
      if (value != null) {
        values.add(value);
      }
    }
    return values;
  }

  @Override
  public IModifiableElement getOwner() {
    return fOwner;
  }

  @Override
  public INode getPropertyId() {
    return fPredicate;
  }

  /**
   * Declared to return an exception but always throws, so callers write "throw
   * raiseReadonlyException()" and the compiler sees the method end there.
   */
  private static UnsupportedOperationException raiseReadonlyException() {
    throw new UnsupportedOperationException("this is a readonly property");
  }

  @Override
  public void insert(final T element, final T nextSibling) {
    throw raiseReadonlyException();
  }

  @Override
  public void remove(final T element) {
    throw raiseReadonlyException();
  }

  @Override
  public List<T> getUnmodifiableList() {
    // Each call runs the job through the executor again, so isEmpty, size, get and iterator each
    // make their own execution rather than sharing one snapshot.
    return fModelFactory.getReadJobExecutor().execute(fObjects);
  }

  @Override
  public boolean isEmpty() {
    return getUnmodifiableList().isEmpty();
  }

  @Override
  public int size() {
    return getUnmodifiableList().size();
  }

  @Override
  public T get(final int i) {
    // An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the underlying list.
    return getUnmodifiableList().get(i);
  }

  @Override
  public void set(final int i, final T element) {
    throw raiseReadonlyException();
  }

  @Override
  public void insert(final T element, final int i) {
    throw raiseReadonlyException();
  }

  @Override
  public T remove(final int i) {
    throw raiseReadonlyException();
  }

  @Override
  public Iterator<T> iterator() {
    // The iterator comes from the unmodifiable list, so its remove throws as well.
    return getUnmodifiableList().iterator();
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

  /**
   * Combines the same five fields that equals compares, using the usual 31-multiplier scheme. Any
   * null field makes this throw NullPointerException.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + fModelFactory.hashCode();
    result = prime * result + fOwner.hashCode();
    result = prime * result + fPredicate.hashCode();
    result = prime * result + fStatementProvider.hashCode();
    result = prime * result + fObjectFactory.hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so a subclass instance never equals an instance of this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final ReadonlyAsPredicateList<?> other = (ReadonlyAsPredicateList<?>) obj;
    if (!fModelFactory.equals(other.fModelFactory)) {
      return false;
    }
    if (!fOwner.equals(other.fOwner)) {
      return false;
    }
    if (!fPredicate.equals(other.fPredicate)) {
      return false;
    }
    if (!fStatementProvider.equals(other.fStatementProvider)) {
      return false;
    }
    if (!fObjectFactory.equals(other.fObjectFactory)) {
      return false;
    }
    return true;
  }
}
