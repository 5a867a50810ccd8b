/*
 * Represents a list whose element is a simple type variable rather than a concrete type, and
 * serves as the variable counterpart of ListType. It only holds the inner variable and dispatches
 * visitors. One accept pair serves type-variable visitors, and the other serves visitors that
 * handle both types and variables. Equality and hashing depend on the class and the inner variable
 * alone.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeVariableVisitor;

public class ListTypeVariable implements IListTypeVariable {
	
	/**
	 * Must be non-null, because hashCode and equals dereference it.
	 */
	private final ISimpleTypeVariable fInnerType;
	
	public ListTypeVariable(final ISimpleTypeVariable type) {
		fInnerType = type;
	}
	
	@Override
	public ISimpleTypeVariable getInnerType() {
		return fInnerType;
	}
	
	@Override
	public <R> R accept(final ITypeVariableVisitor<R> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public <P, R> R accept(final ITypeVariableParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}
	
	@Override
	public <R> R accept(final ITypeOrTypeVariableVisitor<R> visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public <P, R> R accept(final ITypeOrTypeVariableParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}
	
	@Override
	public int hashCode() {
		// Same scheme as ListType: the class hash term plus 31 times the inner hash, matching the
		// class and inner-variable checks in equals.
		return getClass().hashCode() + 31 * fInnerType.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ListTypeVariable other = (ListTypeVariable) obj;
		if (!fInnerType.equals(other.fInnerType)) {
			return false;
		}
		return true;
	}
	
}
