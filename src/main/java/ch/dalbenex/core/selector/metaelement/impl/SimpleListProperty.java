/*
 * Keeps list values in a private copy of the initial list. Reads go through a live read-only view,
 * and the insert and set methods that take an element reject one already present by equals.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.util.Assert;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A Simple List Property.
 **/
public class SimpleListProperty<T> implements IListProperty<T> {

  /**
   * Own copy, so later changes to the list given to the constructor do not show here.
   */
  private final List<T> fList;

  /**
   * Each initial value must be non-null; duplicates are not checked at this point.
   */
  public SimpleListProperty(final List<T> initialValue) {
    for (final T value : initialValue) {
      Assert.assertNotNull(value);
    }
    fList = new ArrayList<>(initialValue);
  }

  @Override
  public List<T> getUnmodifiableList() {
    // The view delegates get and size, so later inserts show through it, while the unmodifiable
    // wrapper blocks changes.
    return Collections.unmodifiableList(new AbstractList<T>() {

      @Override
      public T get(final int index) {
        return SimpleListProperty.this.get(index);
      }

      @Override
      public int size() {
        return SimpleListProperty.this.size();
      }

    });

  }

  @Override
  public void insert(final T element, @CheckForNull final T insertBefore) {
    Assert.assertFalse("already added", fList.contains(element));
    // With [a,b], insert(c,b) finds index 1 and gives [a,c,b]; insert(c,null) uses index 2 and
    // gives [a,b,c]; an insertBefore not in the list gives -1 and throws.
    final int indexOf = insertBefore == null ? fList.size() : fList.indexOf(insertBefore);
    if (indexOf == -1) {
      throw new IllegalArgumentException(new StringBuilder("insertBefore element not found:").append(insertBefore).toString());
    }
    fList.add(indexOf, element);
  }

  @Override
  public void insert(final T element, final int insertionIndex) {
    // -1 appends; any other index goes to ArrayList.add unchecked, and this overload skips the
    // duplicate check.
    if (insertionIndex == -1) {
      fList.add(element);
    } else {
      fList.add(insertionIndex, element);
    }
  }

  @Override
  public void remove(final T element) {
    // Removes the first equal element; an absent element is ignored.
    fList.remove(element);
  }

  @Override
  public Iterator<T> iterator() {
    // Comes from the read-only view, so remove on the iterator throws
    // UnsupportedOperationException.
    return getUnmodifiableList().iterator();
  }

  @Override
  public T get(final int i) {
    return fList.get(i);
  }

  @Override
  public boolean isEmpty() {
    return fList.isEmpty();
  }

  @Override
  public int size() {
    return fList.size();
  }

  @Override
  public void set(final int i, final T element) {
    // The check covers slot i too, so setting the element already at i fails the assertion.
    Assert.assertFalse("already added", fList.contains(element));
    fList.set(i, element);
  }

  @Override
  public T remove(final int i) {
    return fList.remove(i);
  }

}
