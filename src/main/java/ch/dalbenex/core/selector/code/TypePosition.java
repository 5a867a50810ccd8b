/*
 * Pairs a simple type with a 1-based occurrence number, so that a second use of the same type can
 * be told apart from the first. Instances are immutable values whose equality and hash code cover
 * both the type and the number, so they can serve as set members and map keys. extractTypes maps
 * positions back to their plain types through the shared EXTRACT_TYPE converter.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.convert.IConverter;

public class TypePosition {

	private static final class ExtractType implements IConverter<TypePosition, ISimpleType> {

		@Override
		public ISimpleType convert(final TypePosition from) {
			return from.getType();
		}
	}

	/**
	 * The converter holds no state, so one shared instance serves every conversion.
	 */
	public static final IConverter<TypePosition, ISimpleType> EXTRACT_TYPE = new ExtractType();

	private final ISimpleType fType;
	private final int fOccurrence;

	public TypePosition(final ISimpleType type, final int occurrence) {
		// Counting starts at 1, so an occurrence of zero or below fails this assertion.
		Assert.assertTrue("occurrence must be greater than 0", occurrence > 0);
		fType = type;
		fOccurrence = occurrence;
	}

	public ISimpleType getType() {
		return fType;
	}

	public int getOccurrence() {
		return fOccurrence;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fOccurrence;
		// A null type adds 0 to the hash, which agrees with equals treating two null types as
		// equal.
		result = prime * result + (fType == null ? 0 : fType.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TypePosition other = (TypePosition) obj;
		if (fOccurrence != other.fOccurrence)
			return false;
		if (fType == null) {
			if (other.fType != null)
				return false;
		} else if (!fType.equals(other.fType))
			return false;
		return true;
	}

	/**
	 * Drops the occurrence numbers and keeps only the type of each position.
	 */
	public static Iterable<? extends ISimpleType> extractTypes(final Iterable<TypePosition> typePositions) {
		return CollectionUtil.convert(typePositions, EXTRACT_TYPE);
	}

	@Override
	public String toString() {
		return "TypePosition [Type=" + fType + ", Occurrence=" + fOccurrence + "]";
	}
}
