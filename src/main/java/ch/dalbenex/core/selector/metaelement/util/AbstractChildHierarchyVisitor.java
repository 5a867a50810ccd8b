/*
 * Drives a depth-first traversal that produces a result: visit(parent) calls begin, then lets each
 * child accept this visitor, then calls end. After begin and after each child, stopTraversal
 * decides whether that result ends the walk, in which case it is returned at once. By default
 * nothing stops, so the caller gets end's result.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.element.IChildTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.util.IReference;
import ch.dalbenex.util.Reference;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public abstract class AbstractChildHierarchyVisitor<R> implements IChildTypeVisitor<R>{

    @Override
    public final R visit(IParentElement parentElement) {
	R result = begin(parentElement);
	if (stopTraversal(result)) {
	    return result;
	}
	// A null reference means no child stopped the traversal; a non-null one wraps the stopping
	// result, which may itself be null.
	IReference<R> visitChildrenResult = visit(getChildren(parentElement));
	if ((visitChildrenResult != null) && stopTraversal(getValue(visitChildrenResult))) {
		return getValue(visitChildrenResult);
	    }
	return end(parentElement);
    }

    @Nullable
    private R getValue(IReference<R> visitChildrenResult) {
	return visitChildrenResult.get();
    }

    protected List<? extends IChild> getChildren(IParentElement parentElement) {
	return parentElement.getChildren();
    }

    @CheckForNull
    public IReference<R> visit(List<? extends IChild> children) {
	for (IChild element : children) {
	    R result = element.accept(this);
	    if (stopTraversal(result)) {
		// Wrapping lets a stopping null result be told apart from no stop at all.
		return Reference.create(result);
	    }
	}
	return null;
    }

    protected abstract R begin(IParentElement parentElement);

    protected abstract R end(IParentElement parentElement);

    protected boolean stopTraversal(R result) {
	return false;
    }

}
