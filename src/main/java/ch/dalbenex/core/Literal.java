/*
 * Wraps a non-null string as a graph node whose equality, hash code and string form all come from
 * that string alone, so literals built from equal strings can stand in for each other as map or
 * set keys.
 */
package ch.dalbenex.core;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * A literal node, identified by its string value.
 */
@Immutable
public final class Literal implements INode {

	private final String fValue;

	public Literal(final String value) {
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		fValue = value;
	}

	public String getValue() {
		return fValue;
	}

	@Override
	public void accept(final INodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		// A Resource never equals a Literal here, even when its guid text matches this value.
		return obj == this || (obj instanceof Literal && fValue.equals(((Literal) obj).fValue));
	}

	@Override
	public int hashCode() {
		return fValue.hashCode();
	}

	/**
	 * @return the bare value
	 */
	@Override
	public String toString() {
		return fValue;
	}
}
