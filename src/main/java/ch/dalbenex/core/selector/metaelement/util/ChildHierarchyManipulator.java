/*
 * Adapts the IChild model to a generic hierarchy-navigation interface so traversal code can walk
 * children, parents and siblings. Children and the parent are read from the element itself, while
 * identity, first and last child and next sibling are delegated to the injected model tool.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.util.collection.ReverseList;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

public class ChildHierarchyManipulator implements IHierarchyManipulator<IChild, ICloneContext> {

	private final IModelTool fModelTool;
	
	public ChildHierarchyManipulator(IModelTool modelTool) {
		fModelTool = modelTool;
	}
	
	@Override
	public Iterable<? extends IChild> getChildren(IChild element, boolean reverseOrder) {
		// Only IParentElement instances can have children, and any other element yields an empty
		// collection rather than null.
		if (element instanceof IParentElement) {
			List<? extends IChild> children = ((IParentElement)element).getChildren();
			if (reverseOrder) {
				// Reverse order goes through ReverseList.create, while forward order returns the
				// element's list as obtained.
				return ReverseList.create(children);
			}
			return children;
		}
		return Collections.emptySet();
	}

	@Override
	@CheckForNull
	public IChild getParent(IChild element) {
		return element.getParentOrNull();
	}

	@Override
	public boolean isSame(@CheckForNull IChild e1, @CheckForNull IChild e2) {
		// Sameness is decided by the model tool, and either argument may be null.
		return fModelTool.isSame(e1, e2);
	}

	@Override
	@CheckForNull
	public IChild getFirstChild(IChild element) {
		if (element instanceof IParentElement) {
			return fModelTool.getFirstChild((IParentElement)element);
		}
		// A non-parent element has no first child, so null is returned without consulting the
		// model tool.
		return null;
	}

	@Override
	@CheckForNull
	public IChild getLastChild(IChild element) {
		if (element instanceof IParentElement) {
			return fModelTool.getLastChild((IParentElement)element);
		}
		return null;
	}

	@Override
	@CheckForNull
	public IChild getNextSibling(IChild element) {
		return fModelTool.getNextSibling(element);
	}

}
