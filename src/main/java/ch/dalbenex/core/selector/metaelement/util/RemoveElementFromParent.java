package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.util.Assert;

import java.util.List;

/**
 * Use this class to implement remove functionality.
 */
public class RemoveElementFromParent {

	private final IModifiableParentElement fParentElement;

	public RemoveElementFromParent(IModifiableParentElement parentElement) {
		fParentElement = parentElement;
	}

	/**
	 * Removes the elements from the parent list.
	 *
	 * @param subElements the elements that should be removed (never null)
	 * @return true if the elements could be removed
	 */
	public boolean removeIfPossible(List<? extends IElement> subElements) {
		if (!canRemove(subElements)) {
			return false;
		}
		internalRemove(subElements);
		return true;
	}

	/**
	 * Removes the element from the parent list.
	 *
	 * @param element the element that should be removed (never null)
	 * @return true if the element could be removed
	 */
	public boolean removeIfPossible(IElement element) {
		if (!canRemove(element)) {
			return false;
		}
		internalRemove(element);
		return true;
	}

	/**
	 * Removes the elements from the parent list.
	 *
	 * @param subElements the elements that should be removed (never null)
	 */
	public void remove(List<? extends IElement> subElements) {
		boolean succ = removeIfPossible(subElements);
		Assert.assertTrue("cannot be removed", succ);
	}

	/**
	 * Removes the element from the parent list.
	 *
	 * @param element the element that should be removed (never null)
	 */
	public void remove(IElement element) {
		boolean succ = removeIfPossible(element);
		Assert.assertTrue("cannot be removed", succ);
	}

	public boolean canRemove(List<? extends IElement> subElements) {
		for (IElement element : subElements) {
			if (!canRemove(element)) {
				return false;
			}
		}
		return true;
	}

	public boolean canRemove(IElement element) {
		return fParentElement.getChildrenBaseType().isInstance(element);
	}

	private void internalRemove(List<? extends IElement> subElements) {
		for (IElement element : subElements) {
			internalRemove(element);
		}
	}

	protected void internalRemove(IElement element) {
		fParentElement.getInternal().remove((IChild) fParentElement.getChildrenBaseType().cast(element));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fParentElement.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RemoveElementFromParent other = (RemoveElementFromParent) obj;
		if (!fParentElement.equals(other.fParentElement))
			return false;
		return true;
	}

}
