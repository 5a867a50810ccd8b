/*
 * Restricts the child-hierarchy traversal to a range of children. Instead of all children of a
 * parent, only those the model tool collects between a start and an end child are visited. The
 * collection runs each time children are requested, so the range applies at every parent level the
 * traversal reaches. Equality and hash code depend on the model tool and both bounds, so two
 * visitors of the same class with equal bounds and tool compare equal.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IParentElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChildHierarchyRangeVisitor<R> extends AbstractChildHierarchyVisitor<R> {

	private final IModelTool fModelTool;
	private final IChild fStart;
	private final IChild fEnd;
	
	protected AbstractChildHierarchyRangeVisitor(IModelTool modelTool, IChild start, IChild end) {
		fModelTool = modelTool;
		fStart = start;
		fEnd = end;
	}

	@Override
	protected List<? extends IChild> getChildren(IParentElement parentElement) {
		List<IChild> children = new ArrayList<>(); 
		// The model tool is handed the empty list to fill with the children of parentElement lying
		// between fStart and fEnd, and that filled list is what the traversal iterates.
		fModelTool.visitParentFromTo(parentElement, fStart, fEnd, children, false);
		return children;
	}

	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result
		    + ((fEnd == null) ? 0 : fEnd.hashCode());
	    result = prime * result
		    + ((fModelTool == null) ? 0 : fModelTool.hashCode());
	    result = prime * result
		    + ((fStart == null) ? 0 : fStart.hashCode());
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
	    AbstractChildHierarchyRangeVisitor<?> other = (AbstractChildHierarchyRangeVisitor<?>) obj;
	    if (fEnd == null) {
		if (other.fEnd != null)
		    return false;
	    } else if (!fEnd.equals(other.fEnd))
		return false;
	    if (fModelTool == null) {
		if (other.fModelTool != null)
		    return false;
	    } else if (!fModelTool.equals(other.fModelTool))
		return false;
	    if (fStart == null) {
		if (other.fStart != null)
		    return false;
	    } else if (!fStart.equals(other.fStart))
		return false;
	    return true;
	}

	
}
