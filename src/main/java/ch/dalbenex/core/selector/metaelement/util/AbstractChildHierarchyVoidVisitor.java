/*
 * Runs the same begin, children, end traversal as the result-returning visitor, but with no
 * results and no early stop, so every child of each parent is visited.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.element.IChildTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IParentElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChildHierarchyVoidVisitor implements IChildTypeVoidVisitor{

    @Override
    public final void visit(IParentElement parentElement) {
	begin(parentElement);
	visit(getChildren(parentElement));
	end(parentElement);
    }

    protected List<? extends IChild> getChildren(IParentElement parentElement) {
	return parentElement.getChildren();
    }

    public void visit(List<? extends IChild> children) {
       // Iterating a copy means the child visits may change the original list without disturbing
       // this loop.
       for (IChild element : new ArrayList<>(children)) {
	    element.accept(this);
	}
    }

    protected abstract void begin(IParentElement parentElement);

    protected abstract void end(IParentElement parentElement);
}
