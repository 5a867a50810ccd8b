/*
 * Adds elements as children of one modifiable parent element, passing the same fixed and possibly
 * null sibling with every insertion. Type checks use the parent's children base type. canInsert
 * tests membership in that type, and insertIfPossible checks every element before inserting any,
 * while insert skips the check.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;

import java.util.List;

import javax.annotation.CheckForNull;

public class InsertElementToParent {

	private final IModifiableParentElement fParentElement;

	@CheckForNull
	private final IChild fInsertBefore;

	public InsertElementToParent(IModifiableParentElement parentElement) {
		this(parentElement, null);
	}

	public InsertElementToParent(IModifiableParentElement parentElement, @CheckForNull IChild insertBefore) {
		fParentElement = parentElement;
		fInsertBefore = insertBefore;
	}

	/**
	 * Every element is checked before any is inserted, so one incompatible element means nothing
	 * is inserted and false is returned; an empty list returns true and inserts nothing.
	 */
	public boolean insertIfPossible(List<? extends IElement> subElements) {
		if (!canInsert(subElements)) {
			return false;
		}
		internalInsert(subElements);
		return true;
	}

	public boolean insertIfPossible(IElement element) {
		if (!canInsert(element)) {
			return false;
		}
		internalInsert(element);
		return true;
	}

	/**
	 * No type check here: an element of the wrong type makes the cast in internalInsert throw
	 * ClassCastException.
	 */
	public void insert(List<? extends IElement> subElements) {
		internalInsert(subElements);
	}

	public void insert(IElement element) {
		internalInsert(element);
	}

	public boolean canInsert(List<? extends IElement> subElements) {
		for (IElement element : subElements) {
			if (!canInsert(element)) {
				return false;
			}
		}
		return true;
	}

	public boolean canInsert(IElement element) {
		// isInstance returns false for null, so a null element is never insertable.
		return fParentElement.getChildrenBaseType().isInstance(element);
	}

	private void internalInsert(List<? extends IElement> subElements) {
		for (IElement element : subElements) {
			internalInsert(element);
		}
	}

	protected void internalInsert(IElement element) {
		// The cast narrows the element to the parent's child type, and every element in a list is
		// given the same fInsertBefore.
		fParentElement.getInternal().insert(fParentElement.getChildrenBaseType().cast(element), fInsertBefore);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the runtime class matches equals, which treats instances of different
		// subclasses as unequal even when their parent and sibling are the same.
		int result = this.getClass().hashCode();
		result = prime * result + fParentElement.hashCode();
		result = prime * result + ((fInsertBefore == null) ? 0 : fInsertBefore.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		InsertElementToParent other = (InsertElementToParent) obj;
		if (!fParentElement.equals(other.fParentElement)) {
			return false;
		}
		if (fInsertBefore == null) {
			if (other.fInsertBefore != null) {
				return false;
			}
		} else if (!fInsertBefore.equals(other.fInsertBefore)) {
			return false;
		}
		return true;
	}
}
