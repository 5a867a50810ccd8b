/*
 * Adapts the modifiable element model to the hierarchy manipulator interface HierarchyUtil walks.
 * Child, sibling and sameness questions go through the IModelTool given at construction, and
 * non-parent elements report no children. Adding to a parent throws; removing goes through
 * RemoveElementFromParent, and cloning calls the element's own clone.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.util.collection.ReverseList;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

public final class ModifiableChildHierarchyManipulator implements IModifiableHierarchyManipulator<IModifiableChild, ICloneContext>
{
	private final IModelTool fModelTool;

	public ModifiableChildHierarchyManipulator(IModelTool modelTool)
	{
		fModelTool = modelTool;
	}

	@Override
	public Iterable<? extends IModifiableChild> getChildren(IModifiableChild element, boolean reverseOrder)
	{
		if (element instanceof IModifiableParentElement)
		{
			List<? extends IModifiableChild> children = ((IModifiableParentElement) element).getChildren();
			if (reverseOrder)
			{
				// In reverse order the children are handed back through ReverseList, so callers
				// iterate them last to first.
				return ReverseList.create(children);
			}
			else
			{
				return children;
			}
		}
		else
		{
			// Non-parents yield an empty collection, so a walk treats them as leaves.
			return Collections.emptySet();
		}
	}

	@Override
	@CheckForNull
	public IModifiableChild getParent(IModifiableChild element)
	{
		return element.getParentOrNull();
	}

	@Override
	public boolean isSame(@CheckForNull IModifiableChild e1, @CheckForNull IModifiableChild e2)
	{
		return fModelTool.isSame(e1, e2);
	}

	@Override
	@CheckForNull
	public IModifiableChild getFirstChild(IModifiableChild element)
	{
		if (element instanceof IModifiableParentElement)
		{
			// The tool answers with IChild; the cast relies on a modifiable parent holding
			// modifiable children.
			return (IModifiableChild) fModelTool.getFirstChild((IModifiableParentElement) element);
		}
		else
		{
			return null;
		}
	}

	@Override
	@CheckForNull
	public IModifiableChild getLastChild(IModifiableChild element)
	{
		if (element instanceof IModifiableParentElement)
		{
			return (IModifiableChild) fModelTool.getLastChild((IModifiableParentElement) element);
		}
		else
		{
			return null;
		}
	}

	@Override
	@CheckForNull
	public IModifiableChild getNextSibling(IModifiableChild element)
	{
		return (IModifiableChild) fModelTool.getNextSibling(element);
	}

	@Override
	public void addToParent(IModifiableChild parent, IModifiableChild element, IModifiableChild nextSibling)
	{
		// Any walk in HierarchyUtil that calls addToParent through this manipulator fails with
		// this exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public IModifiableChild clone(ICloneContext cloneContext, IModifiableChild element, boolean includeChildren)
	{
		return element.clone(cloneContext, includeChildren);
	}

	@Override
	public void removeFromParent(IModifiableChild element)
	{
		// Detaches the element from the parent it reports through getParent.
		new RemoveElementFromParent(element.getParent()).remove(element);
	}

}
