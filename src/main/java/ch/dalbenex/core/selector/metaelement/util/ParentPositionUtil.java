/*
 * Computes and resolves positions in the chain of parent elements above an element. Both lookups
 * start at the nearest IParentElement reached by walking up from the start element itself, call it
 * position 0, and count one per getParentOrNull step. A position from getRelativeParentPosition
 * therefore leads findParentByPosition back to the same parent while the tree is unchanged.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public final class ParentPositionUtil {

	private ParentPositionUtil() {
	}

	/**
	 * Gets the closest parent relative position. If there are duplicates selects the closest
	 * element.
	 */
	@CheckForNull
	public static Integer getRelativeParentPosition(IElement startElement, @CheckForNull IParentElement relativeParent) {
		if (relativeParent == null) {
			return null;
		}
		int count = 0;
		// Example: text inside parent A inside parent B gives A position 0 and B position 1; the
		// first isSame match returns, so the nearer of two equal parents wins.
		for (IParentElement parent = findParent(startElement, IParentElement.class); parent != null; parent = parent.getParentOrNull()) {
			if (relativeParent.isSame(parent)) {
				return count;
			}
			++count;
		}

		return null;
	}

	/**
	 * Gets the relative positions of the given parents. Parents that are not found are skipped.
	 */
	public static List<Integer> getRelativeParentPosition(IElement startElement, List<? extends IParentElement> relativeParents) {
		// Unmatched parents are dropped, so result indices need not line up with input indices.
		List<Integer> relativeParentPositions = new ArrayList<Integer>(relativeParents.size());
		for (IParentElement relativeParent : relativeParents) {
			Integer relativeParentPosition = getRelativeParentPosition(startElement, relativeParent);
			if (relativeParentPosition != null) {
				relativeParentPositions.add(relativeParentPosition);
			}
		}

		return relativeParentPositions;
	}

	@CheckForNull
	public static IParentElement findParentByPosition(IElement startElement, int number) {
		// A negative number never equals count, so the whole chain is walked and null is returned.
		int count = 0;
		for (IParentElement parent = findParent(startElement, IParentElement.class); parent != null; parent = parent.getParentOrNull()) {
			if (number == count) {
				return parent;
			}
			++count;
		}

		return null;
	}

	@CheckForNull
	private static IParentElement findParent(IElement startElement, Class<IParentElement> clazz) {
		// A start element that is itself an IParentElement is returned as is; if none is found,
		// casting null yields null.
		IElement parent = startElement;
		while (parent != null && !clazz.isInstance(parent)) {
			parent = parent.getParentOrNull();
		}
		return clazz.cast(parent);
	}

}
