/*
 * Presents a list of raw values as a sequence of fluent wrappers and turns each raw value into a
 * wrapper through the factory only when it is read. The raw list is kept as given and returned
 * directly by rawIterable and rawSequence. Iteration, get and inject build fresh wrappers on each
 * call.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IBag;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.collection.IOrderedCollection;
import ch.dalbenex.util.collection.OrderedSet;
import ch.dalbenex.util.convert.IConverter;

import java.util.Collection;
import java.util.Iterator;

public class FluentSequence<Fluent, Raw> implements IFluentSequence<Fluent, Raw>{

	//=========================================================================
	// variables
	//=========================================================================
	private final IList<Raw> fSequence;
	private final IFluentFactory<Fluent, Raw> fFactory;

	//=========================================================================
	// constructor
	//=========================================================================

	public FluentSequence(final IList<Raw> sequence, final IFluentFactory<Fluent, Raw> factory) {
		fSequence = sequence;
		fFactory = factory;
	}

	//=========================================================================
	// method from superclass
	//=========================================================================


	@Override
	public IFluentFactory<Fluent, Raw> factory() {
		return fFactory;
	}

	@Override
	public Iterator<Fluent> iterator() {
		// The cast requires the list to also be an IOrderedCollection, otherwise a
		// ClassCastException is thrown here; each wrapper is created as the iterator reaches its
		// element.
		return CollectionUtil.convert((IOrderedCollection<Raw>) fSequence, new IConverter<Raw, Fluent>() {
			@Override
			public Fluent convert(final Raw from) {
				return FluentSequence.this.create(from);
			}
		}).iterator();

	}

	@Override
	public Iterable<Raw> rawIterable() {
		return fSequence;
	}

	@Override
	public IBag<Raw> rawSequence() {
		return fSequence;
	}


	//=========================================================================
	// public methods
	//=========================================================================

	@Override
	public void inject(final Collection<Fluent> collection) {
		for (final Fluent fluent : this) {
			collection.add(fluent);
		}
	}
	@Override
	public <T extends OrderedSet<Raw>> T injectRaws(final T set) {
		// Returns the same set it was given so calls can be chained; how duplicates are treated
		// depends on the OrderedSet.
		set.addAll(fSequence);
		return set;
	}
	@Override
	public void injectRaws(final Collection<Raw> collection) {
		for (final Raw fluent : rawIterable()) {
			collection.add(fluent);
		}
	}



	@Override
	public Fluent get(final int index) {
		// Both bounds are asserted before the lookup: with size 3, indices 0 to 2 pass and 3
		// fails.
		Assert.assertTrue("index out of bounds", index >= 0);
		Assert.assertTrue("index out of bounds", index < size());
		return create(fSequence.get(index));
	}

	@Override
	public int size() {
		return fSequence.size();
	}

	@Override
	public boolean isEmpty() {
		return fSequence.isEmpty();
	}

	//=========================================================================
	// internal methods
	//=========================================================================

	protected Fluent create(final Raw raw) {
		// With the factories shown, each call builds a new wrapper, so two reads of one index give
		// distinct but equal objects.
		return fFactory.create(raw);
	}
}
