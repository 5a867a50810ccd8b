/*
 * Describes an iterable sequence of Fluent values that is backed by Raw values. It exposes the
 * factory that maps raw to fluent, views of the raw values, bulk injection of fluent or raw
 * values, indexed access and size.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.util.collection.IBag;
import ch.dalbenex.util.collection.OrderedSet;

import java.util.Collection;
import java.util.Iterator;

public interface IFluentSequence<Fluent, Raw> extends Iterable<Fluent> {

	IFluentFactory<Fluent, Raw> factory();

	@Override
	Iterator<Fluent> iterator();

	Iterable<Raw> rawIterable();

	IBag<Raw> rawSequence();

	void inject(Collection<Fluent> fluents);

	void injectRaws(Collection<Raw> raws);

	<T extends OrderedSet<Raw>> T injectRaws(T set);

	Fluent get(int index);

	int size();

	boolean isEmpty();

}
