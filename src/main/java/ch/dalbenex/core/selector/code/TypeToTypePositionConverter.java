/*
 * Numbers each simple type by how often it has been seen so far, remembering the last position
 * handed out for each type. Converting A, B, A yields (A,1), (B,1), (A,2). The counts live in the
 * instance, so every sequence to be numbered needs a fresh converter.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.convert.IConverter;

public final class TypeToTypePositionConverter implements IConverter<ISimpleType, TypePosition> {

	private final IMap<ISimpleType, TypePosition> fLastEntries = new HashMap<ISimpleType, TypePosition>();

	@Override
	public TypePosition convert(final ISimpleType from) {
		final TypePosition lastEntry = fLastEntries.get(from);
		// A type seen for the first time starts at 1, which meets the TypePosition rule that an
		// occurrence is above 0.
		final int position = lastEntry == null ? 1 : lastEntry.getOccurrence() + 1;
		final TypePosition newEntry = new TypePosition(from, position);
		fLastEntries.put(from, newEntry);
		return newEntry;
	}
}
