/*
 * Keeps a stack of typed variable entries for selector evaluation: add pushes onto the tail,
 * remove pops the tail and asserts it matches, and lookups scan from newest to oldest, so the
 * latest entry of a type shadows older ones. Partial views, either subIterationVariables or an
 * argument resolver, keep only the entries up to a chosen occurrence of a type, counted from the
 * newest. An optional usage tracker is told about each lookup and each occurrence counted, and
 * copies can merge two trackers. Static helpers build variables from a function call's parameters
 * and arguments, pushing the receiver last.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.MultiMapOrdered;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.Filter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class IterationVariables<V> {
  
  /**
   * No-op tracker; mergeTracker compares against it by identity to skip wrapping, so it must stay
   * this one shared instance.
   */
  private static final IUsageTracker<Object> NO_TRACKING = new IUsageTracker<Object>() {
	
	@Override
	public void lookupBegin(Entry<? extends Object> current, int occurrence, int maxOccurrence) {
	}
	
	@Override
	public void lookup(Entry<? extends Object> current) {
	}
  };
  
  /**
   * Callback for observing variable use: lookupBegin fires once per matching entry counted while a
   * partial view is built, with a 0-based occurrence and the requested count; lookup fires when an
   * entry is found by lookupEntry, exists, or a resolver's peek or pop.
   */
  public static interface IUsageTracker<V> {
	public void lookupBegin(Entry<? extends V> current, int occurrence, int maxOccurrence);
	public void lookup(Entry<? extends V> current);
  }

  /**
   * One variable binding; exists is stored apart from the value, so the three-argument add can
   * flag an entry present with a null value, or absent with one.
   */
  @Immutable
  public static class Entry<V> {
    private final IType fType;
    private final @CheckForNull V fValue;
    private final boolean fExists;
    
    public Entry(IType type, @CheckForNull V value, boolean exists) {
      fType = type;
      fValue = value;
      fExists = exists;
    }
    
    public IType getType() {
      return fType;
    }
    
    public @CheckForNull V getValue() {
      return fValue;
    }
    
    public boolean exists() {
      return fExists;
    }
    
    @Override
    public String toString() {
      return fType + ":" + fValue;
    }
  }

  /**
   * Projects an entry onto its type for getTypes.
   */
  private static final class ExtractType implements IConverter<Entry<?>, IType> {
    
    @Override
    public IType convert(Entry<?> from) {
      return from.fType;
    }
  }

  /**
   * Projects an entry onto its value for getValues, which then drops nulls.
   */
  private static final class ExtractValue<V> implements IConverter<Entry<V>, V> {
    
    @Override
    public V convert(Entry<V> from) {
      return from.fValue;
    }
  }
  
  protected final IUsageTracker<? super V> fUsageTracker;
  /**
   * Oldest entry at the head, newest at the tail; every lookup walks from the tail.
   */
  protected final Deque<Entry<V>> fEntries;
  
  public IterationVariables() {
    this(NO_TRACKING);
  }
  
  public IterationVariables(IUsageTracker<? super V> usageTracker) {
	  this(usageTracker, new ArrayDeque<Entry<V>>());
  }
  
  protected IterationVariables(IUsageTracker<? super V> usageTracker, Deque<Entry<V>> entries) {
    fUsageTracker = usageTracker;
    fEntries = entries;
  }
  
  /**
   * exists is derived from the value: a null value yields an entry flagged as absent.
   */
  public Entry<V> add(IType type, @CheckForNull V value) {
	  return add(type, value, value != null);
  }
  
  public Entry<V> add(IType type, @CheckForNull V value, boolean exists) {
    Entry<V> entry = new Entry<V>(type, value, exists);
    fEntries.add(entry);
    return entry;
  }
  
  /**
   * Pops the newest entry and asserts that its type and value equal the arguments, so removals
   * must mirror additions in reverse order; the entry is already gone when the check runs.
   */
  public void remove(IType type, @CheckForNull V value) {
	  Entry<V> removed = fEntries.removeLast();
	  Assert.assertTrue("Remove must be in FIFO order!", type.equals(removed.fType));
	  Assert.assertTrue("Remove must be in FIFO order!", ObjectUtil.objectEquals(value, removed.fValue));
  }
  
  /**
   * Goes through lookupEntry, so a hit is reported to the tracker like a real lookup; true even
   * when the entry found holds a null value.
   */
  public boolean exists(IType type) {
	  Entry<V> entry = lookupEntry(type);
	  if (entry != null) {
		  return true;
	  }
	  return false;
  }
  
  /**
   * Returns null both when no entry of the type exists and when the newest one holds null;
   * lookupEntry tells the two apart.
   */
  public @CheckForNull V lookup(IType type) {
	  Entry<V> entry = lookupEntry(type);
	  if (entry == null) {
		  return null;
	  }
	  return entry.fValue;
  }
  
  /**
   * Scans newest to oldest and returns the first entry whose type equals the argument; only that
   * hit is reported to the tracker.
   */
  public @CheckForNull Entry<V> lookupEntry(IType type) {
      Iterator<Entry<V>> iter = fEntries.descendingIterator();
      while (iter.hasNext()) {
        Entry<V> current = iter.next();
        if (current.fType.equals(type)) {
          fUsageTracker.lookup(current);
          return current;
        }
      }
      return null;
  }
  
  /**
   * Like the two-argument remove, but checks only the type and returns the popped value.
   */
  public @CheckForNull V remove(IType type) {
	  Entry<V> removed = fEntries.removeLast();
	  Assert.assertTrue("Remove must be in FIFO order!", type.equals(removed.fType));
	  return removed.fValue;
  }
  
  /**
   * Builds a new deque holding the numberOfOccurrence-th entry of bottomEntryType counted from the
   * newest, plus every older entry, in original order; newer entries are dropped. Example: entries
   * A1,B,A2,C (oldest first) with type A: count 1 gives A1,B,A2; count 2 gives A1; count 3 or 0
   * never matches and gives an empty deque.
   */
  private Deque<Entry<V>> buildPartitialDeque(IType bottomEntryType, int numberOfOccurrence) {
	  Deque<Entry<V>> result = new ArrayDeque<Entry<V>>();
	  Iterator<Entry<V>> iter = fEntries.descendingIterator();
	  int occurrenceCounter = 0;
	  while (iter.hasNext()) {
	      Entry<V> current = iter.next();
	      if (current.fType.equals(bottomEntryType)) {
	    	  // Each match up to and including the target is reported, with occurrence 0, 1, and
	    	  // so on.
	    	  fUsageTracker.lookupBegin(current, occurrenceCounter, numberOfOccurrence);
	    	  occurrenceCounter++;
	    	  if (occurrenceCounter == numberOfOccurrence) {
	    		  result.addFirst(current);
	    		  break;
	    	  }
	      }
	  }
	  // addFirst while walking backwards restores oldest-first order.
	  while (iter.hasNext()) {
		  result.addFirst(iter.next());
	  }
	  return result;
  }
  
  private MultiMapOrdered<IType, Entry<V>> buildResolverMap(IType bottomEntryType, int numberOfOccurrence) {
	  Deque<Entry<V>> deque = buildPartitialDeque(bottomEntryType, numberOfOccurrence);
	    Iterator<Entry<V>> iter = deque.descendingIterator();
	    // most recently added entries come first for each type
	    MultiMapOrdered<IType, Entry<V>> result = new MultiMapOrdered<IType, Entry<V>>();
	    while (iter.hasNext()) {
	      Entry<V> current = iter.next();
	      result.putAtEnd(current.fType, current);
	    }
	    return result;
  }

  /**
   * The resolver works on its own map, so its pops never change this object's entries; lookupBegin
   * notifications fire now, lookup notifications later on peek and pop.
   */
  public IArgumentsResolver<V> createArgumentsResolver(final IType ownerType, int numberOfOccurrence) {
    final MultiMapOrdered<IType, Entry<V>> variables = buildResolverMap(ownerType, numberOfOccurrence);
    return createArgumentResolver(variables);
  }

private IArgumentsResolver<V> createArgumentResolver(final MultiMapOrdered<IType, Entry<V>> variables) {
	return new IArgumentsResolver<V>() {
      
      private @CheckForNull Entry<V> peekEntry(IType type) {
        return CollectionUtil.firstOrNull(variables.get(type));
      }

      @Override
      public boolean exists(IType type) {
        // Unlike peek and pop, exists here does not notify the tracker.
        if (peekEntry(type) != null) {
        	  return true;
          }
          return false;
      }
      
      @Override
      public @CheckForNull V peek(IType type) {
        Entry<V> entry = peekEntry(type);
        if (entry == null) {
          return null;
        }
        fUsageTracker.lookup(entry);
        return entry.getValue();
      }
      
      @Override
      public @CheckForNull V pop(IType type) {
        Entry<V> entry = peekEntry(type);
        if (entry == null) {
          return null;
        }
        fUsageTracker.lookup(entry);
        // Dropping the entry from the map makes the next pop of the same type return the next
        // older entry of that type, so two parameters of one type are bound newest first.
        variables.remove(type, entry);
        return entry.getValue();
      }
	};
}
  
  /**
   * New instance with the entries in opposite order and the same tracker, so newest-first lookups
   * then find the oldest entry of a type.
   */
  public IterationVariables<V> reverse() {
    Deque<Entry<V>> reverseEntries = new ArrayDeque<Entry<V>>(fEntries.size());
    for (Entry<V> entry : fEntries) {
      reverseEntries.addFirst(entry);
    }
    return newInstance(reverseEntries);
  }
  
  
  public int size() {
	  return fEntries.size();
  }
  
  /**
   * Merging with NO_TRACKING returns the current tracker unchanged, so this copy keeps this
   * object's tracking.
   */
  public IterationVariables<V> copy() {
    return copy(NO_TRACKING);
  }
  
  /**
   * The deque is copied, so adds and removes on either side stay separate; the Entry objects
   * themselves are shared.
   */
  public IterationVariables<V> copy(IUsageTracker<? super V> tracker) {
    return newInstance(mergeTracker(fUsageTracker, tracker), new ArrayDeque<Entry<V>>(fEntries));
  }

  /**
   * Returns either tracker alone when the other is NO_TRACKING; otherwise a tracker that forwards
   * each call to tracker1 and then tracker2.
   */
  private IUsageTracker<? super V> mergeTracker(final IUsageTracker<? super V> tracker1,
		  final IUsageTracker<? super V> tracker2) {
	if (tracker1 == NO_TRACKING) {
		return tracker2;
	}
	if (tracker2 == NO_TRACKING) {
		return tracker1;
	}
	return new IUsageTracker<V>() {
				
		@Override
		public void lookupBegin(Entry<? extends V> current, int occurrence, int maxOccurrence) {
			tracker1.lookupBegin(current, occurrence, maxOccurrence);
			tracker2.lookupBegin(current, occurrence, maxOccurrence);
		}
		
		@Override
		public void lookup(Entry<? extends V> current) {
			tracker1.lookup(current);
			tracker2.lookup(current);
		}
	};
}

  /**
   * Factories used by copy, reverse and subIterationVariables; a subclass that overrides them gets
   * instances of its own type back from those methods.
   */
  protected IterationVariables<V> newInstance(IUsageTracker<? super V> tracker, Deque<Entry<V>> copy) {
	return new IterationVariables<V>(tracker, copy);
}

protected IterationVariables<V> newInstance(Deque<Entry<V>> copy) {
	return new IterationVariables<V>(fUsageTracker, copy);
  }
  
  /**
   * Same cut as the argument resolver, kept as a deque that shares this object's tracker.
   */
  public IterationVariables<V> subIterationVariables(IType contextType, int numberOfOccurrence) {
	  Deque<Entry<V>> variables = buildPartitialDeque(contextType, numberOfOccurrence);
	  return newInstance(variables);
  }
  
  public Iterable<IType> getTypes() {
    return CollectionUtil.convert(fEntries, new ExtractType());
  }
  
  /**
   * Values only, nulls removed, oldest first.
   */
  public Iterable<V> getValues() {
    return CollectionUtil.filter(CollectionUtil.convert(fEntries, new ExtractValue<V>()), Filter.<V>exculdeNull());
  }
  
  /**
   * Returns the live deque, not a copy, so changes made through it affect this instance.
   */
  public Iterable<Entry<V>> getEntries() {
	return fEntries;
}

/**
 * Only simple-typed parameters are accepted; a list-typed parameter or a missing type raises
 * EvaluationException.
 */
private static INode getParameterValue(final List<IParameter> params, 
		  final IFunction.Parameters<INode> arguments, 
		  final int i) {
	  IType paramType = params.get(i).getType();
    if (paramType == null) {
      throw new EvaluationException("param type unknown");
    }
    INode value = paramType.accept(new ITypeVisitor.TypeVisitorStub<INode>(){
        
        @Override
        protected INode visitSimpleType(ISimpleType simpleType) {
          return arguments.getNode(i);
        }
        
        @Override
        public INode visit(IListType listType) {
          throw new EvaluationException("the param '"+paramType.getName()+"' is not allowed to be a list");
        }
      });
	  return value;
  }

  public static IterationVariables<INode> createFromFunctionCall(ISimpleType thisType, INode thisInstance, final List<IParameter> parameters, final IFunction.Parameters<INode> arguments) {
    return addFunctionCallParameters(thisType, thisInstance, parameters, arguments, new IterationVariables<INode>());
  }

/**
 * Parameters are pushed in declaration order and the receiver last, so a lookup of thisType finds
 * thisInstance ahead of any parameter of that type, and among parameters of one type the later one
 * shadows the earlier.
 */
public static IterationVariables<INode> addFunctionCallParameters(ISimpleType thisType,
		  INode thisInstance,
		  final List<IParameter> parameters,
		  final IFunction.Parameters<INode> arguments,
		  IterationVariables<INode> iterationVariables) {
	  if (parameters.size() != arguments.size()) {
      throw new EvaluationException("the number of arguments doesn't match the number of parameters");
    }
    for (int i = 0; i < parameters.size(); i++) {
      IType type = parameters.get(i).getType();
      if (type == null) {
		throw new EvaluationException("the param '" + parameters.get(i).getName() + "' has no type");
      }				
      INode value = getParameterValue(parameters, arguments, i);
	// A null argument node gives an entry flagged as not existing.
	iterationVariables.add(type, value);
    }

    iterationVariables.add(thisType, thisInstance);
    return iterationVariables;
  }
  
  /**
   * Returns new {@link IterationVariables} without usage tracking that
   * only keep the entries of the given variables which have a value.
   */
  public static <V> IterationVariables<V> removeEmptyValues(IterationVariables<V> variables) {
    // Filters on the value, not on the exists flag, and keeps the original order.
    final Deque<Entry<V>> filteredEntries = new ArrayDeque<Entry<V>>();
    for (Entry<V> entry : variables.getEntries()) {
      if (entry.getValue() != null) {
        filteredEntries.add(entry);
      }
    }
    return new IterationVariables<V>(NO_TRACKING, filteredEntries);
  }
  
}
