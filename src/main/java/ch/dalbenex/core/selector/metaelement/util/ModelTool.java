/*
 * Navigates and edits a tree of model elements. It finds first and last children, leaves and
 * siblings, walks up to ancestors, finds text containers in visit order, compares ancestor paths,
 * and copies, cuts or moves ranges of nodes. Generic walks are handed to HierarchyUtil through two
 * manipulators: one reads IChild nodes and the other changes modifiable nodes. When copying a
 * range, each parent reached is cloned without children and gets a nested handler that inserts the
 * clones of its visited children. Every handler in one copy records the clones of the first and
 * last nodes in a single shared ModifiableElementRange.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IAbstractContext;
import ch.dalbenex.core.selector.metaelement.IAbstractLine;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IRootElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.link.AbstractLink;
import ch.dalbenex.core.selector.metaelement.link.ILink;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.CollectionHandler;
import ch.dalbenex.util.IObjectHandler;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Model helper.
 * 
 */
public class ModelTool implements IModelTool
{
	/**
	 * Handles each node that HierarchyUtil.visitParentFromTo passes within the first..last bounds.
	 * A parent is cloned empty and given to handleClone, then its own children are visited with a
	 * new SubContextCopyHandler aimed at that clone, so the copy rebuilds the structure one level
	 * at a time.
	 */
	private static abstract class AbstractSubContextCopyHandler implements IObjectHandler<IChild, Boolean>
	{
		private final IHierarchyManipulator<IChild, ?> fModelManipulator;
		
		/**
		 * The same range object is passed to every nested handler, so the clones of the bounds are
		 * recorded wherever in the tree they are found.
		 */
		private final ModifiableElementRange fCopyResult;
		private final ICloneContext fCloneContext;
		private final IChild fFirstNode;
		private final IChild fLastNode;

		public AbstractSubContextCopyHandler(IHierarchyManipulator<IChild, ?> modelManipulator, ICloneContext cloneModel, ModifiableElementRange copyResult, IChild firstNode, IChild lastNode)
		{
			fCloneContext = cloneModel;
			fCopyResult = copyResult;
			fFirstNode = firstNode;
			fLastNode = lastNode;
			fModelManipulator = modelManipulator;
		}

		@Override
		public Boolean handleObject(IChild obj)
		{
			if (obj instanceof IParentElement)
			{
				// The false flag clones the parent without its children; the children are added
				// one by one by the nested visit below, which keeps only those inside the bounds.
				IModifiableParentElement contextClone = ((IParentElement) obj).clone(fCloneContext, false);
				handleClone(obj, contextClone);

				// The same first and last bounds are passed down, with the subpath assertion
				// turned off. The nested visit's result becomes this handler's answer for the
				// parent.
				return HierarchyUtil.visitParentFromTo(fModelManipulator, obj, fFirstNode, fLastNode, new SubContextCopyHandler(fModelManipulator, fCloneContext, contextClone, fCopyResult, fFirstNode, fLastNode), false);
			}
			else
			{
				// A non-parent node is cloned whole, with the children flag true.
				IModifiableChild clone = obj.clone(fCloneContext, true);
				handleClone(obj, clone);
			}
			return Boolean.TRUE;
		}
		
		/**
		 * Matching uses equals, not isSame. A range of a single node matches both checks, so its
		 * clone becomes both the first and the last node.
		 */
		protected void handleClone(IChild original, IModifiableChild clone)
		{
			if (original.equals(fFirstNode))
			{
				fCopyResult.setFirstNode(clone);
			}
			if (original.equals(fLastNode))
			{
				fCopyResult.setLastNode(clone);
			}
		}
	}
	
	/**
	 * Top-level handler for a copy: only the clones it makes itself are appended to the caller's
	 * list. Clones at deeper levels go into their parent clones instead.
	 */
	private static final class RootCopyHandler extends AbstractSubContextCopyHandler
	{
		private final List<IModifiableChild> fResult;
		
		private RootCopyHandler(IHierarchyManipulator<IChild, ICloneContext> modelManipulator, ICloneContext cloneContext, ModifiableElementRange copyResult, IChild firstNode, IChild lastNode, List<IModifiableChild> result)
		{
			super(modelManipulator, cloneContext, copyResult, firstNode, lastNode);
			fResult = result;
		}
		
		@Override
		protected void handleClone(IChild original, IModifiableChild clone)
		{
			// The clone is appended before the range bookkeeping, so the list and the range refer
			// to the same clone objects.
			fResult.add(clone);
			super.handleClone(original, clone);
		}
	}
	
	/**
	 * Handler for one level below the top: each clone is inserted into the parent clone through
	 * fInsertVisitor, then the range bookkeeping runs.
	 */
	private static class SubContextCopyHandler extends AbstractSubContextCopyHandler
	{
		private final InsertElementToParent fInsertVisitor;

		public SubContextCopyHandler(IHierarchyManipulator<IChild, ?> modelManipulator, ICloneContext cloneContext, IModifiableParentElement parent, ModifiableElementRange copyResult, IChild firstNode, IChild lastNode)
		{
			super(modelManipulator, cloneContext, copyResult, firstNode, lastNode);
			fInsertVisitor = new InsertElementToParent(parent, null);
		}

		@Override
		protected void handleClone(IChild original, IModifiableChild clone)
		{
			fInsertVisitor.insert(clone);
			super.handleClone(original, clone);
		}
	}
	
    /**
     * Shared instance built with the protected constructor, so it uses the two built-in
     * manipulators.
     */
    private static final IModelTool DEFAULT = new ModelTool();
    
    private final IHierarchyManipulator<IChild, ICloneContext> fModelManipulator;
    private final IModifiableHierarchyManipulator<IModifiableChild, ICloneContext> fModifiableModelManipulator;

	/**
	 * Passes this tool into both manipulators; the modifiable one only stores it, and later
	 * answers child, sibling and sameness questions by calling back into this tool.
	 */
	protected ModelTool()
	{
		fModelManipulator = new ChildHierarchyManipulator(this);
		fModifiableModelManipulator = new ModifiableChildHierarchyManipulator(this);
	}
	
	/**
	 * Lets callers supply their own manipulators; every method here that delegates to
	 * HierarchyUtil then uses them.
	 */
	public ModelTool(IHierarchyManipulator<IChild, ICloneContext> modelManipulator, IModifiableHierarchyManipulator<IModifiableChild, ICloneContext> modifiableModelManipulator)
	{
		fModelManipulator = modelManipulator;
		fModifiableModelManipulator = modifiableModelManipulator;
	}
	
    public static IModelTool getDefault()
    {
        return DEFAULT;
    }
    
    @Override
	@CheckForNull
    public IChild getFirstChild(IParentElement group)
    {
        // firstOrNull yields null for an empty child list, which getFirstLeaf and the manipulators
        // rely on to detect a childless parent.
        return (IChild) CollectionUtil.firstOrNull(group.getChildren());
    }
    
    /**
     * Descends along the first children down to a leaf.
     * 
     * @param element
     * @return the first leaf below the given element, or the element itself if it is a leaf
     */
    @Override
    public IChild getFirstLeaf(IChild element)
    {
        IChild leaf = element;
        // Example: parent A whose first child is parent B, whose first child is leaf C, returns C;
        // if B had no children, B is returned.
        while (leaf instanceof IParentElement)
        {
            IChild nextLeaf = getFirstChild((IParentElement) leaf);
            if (nextLeaf == null)
            {
                // a parent without children is treated as the leaf
                return leaf;
            }
            leaf = nextLeaf;
        }
        return leaf;
    }
    
    /**
     * Like getFirstLeaf, but stops at the first element on the first-child chain that is a
     * childType. Only parents are tested against the type, and the start element is tested too; a
     * leaf reached at the end is returned whether or not it matches.
     */
    @Override
    public IChild getFirstLeafStopAtType(IChild element, Class<? extends IChild> childType)
    {
    	IChild leaf = element;
    	while (leaf instanceof IParentElement)
        {
    		if (childType.isInstance(leaf))
    		{
    			return leaf;
    		}
				
    		IChild nextLeaf = getFirstChild((IParentElement) leaf);
            if (nextLeaf == null)
            {
                // a parent without children is treated as the leaf
                return leaf;
            }
            leaf = nextLeaf;
        }
        
        return leaf;
    }
    
    /**
     * Mirror of getFirstLeaf, descending along last children; a childless parent counts as the
     * leaf.
     */
    @Override
    public  IChild getLastLeaf(IChild element)
    {
        IChild leaf = element;
        while (leaf instanceof IParentElement)
        {
        	IChild nextLeaf = getLastChild((IParentElement) leaf);
            if (nextLeaf == null)
            {
                // a parent without children is treated as the leaf
                return leaf;
            }
            leaf = nextLeaf;
        }
        
        return leaf;
    }
    
    /**
     * Mirror of getFirstLeafStopAtType, descending along last children.
     */
    @Override
    public IChild getLastLeafStopAtType(IChild element, Class<? extends IChild> childType)
    {
    	IChild leaf = element;
    	while (leaf instanceof IParentElement)
        {
    		if (childType.isInstance(leaf))
    		{
    			return leaf;
    		}
				
    		IChild nextLeaf = getLastChild((IParentElement) leaf);
            if (nextLeaf == null)
            {
                // a parent without children is treated as the leaf
                return leaf;
            }
            leaf = nextLeaf;
        }
        
        return leaf;
    }

    @Override
	@CheckForNull
    public IChild getLastChild(IParentElement group)
    {
        return (IChild) CollectionUtil.lastOrNull(group.getChildren());
    }
    
    @Override
	@CheckForNull
    public IChild getPreviousSibling(IChild element)
    {
        // Looks the element up in its own parent's child list; the sibling is found by list
        // position.
        IParentElement parent = element.getParent();
        return getPreviousChild(parent, element);
    }

    @Override
	@CheckForNull
    public IChild getPreviousChild(IParentElement parent, IChild element)
    {
        List<? extends IChild> children = parent.getChildren();
        int index = children.indexOf(element);
        // index below 1 covers both -1, when the element is not in the list, and 0, the first
        // child. Example: at index 2 the child at index 1 is returned. indexOf uses equals, so the
        // first equal entry decides.
        if (index < 1)
        {
            return null;
        }
        return children.get(index - 1);
    }
    
    @Override
	@CheckForNull
    public IChild getNextSibling(IChild element)
    {
        IParentElement parent = element.getParent();
        return getNextChild(parent, element);
    }
    
    @Override
	@CheckForNull
    public IChild getNextChild(IParentElement parent, IChild element)
    {
        List<? extends IChild> children = parent.getChildren();
        int index = children.indexOf(element);
        // Null when the element is absent or last. Example: with three children, index 2 gives
        // null and index 1 gives the child at index 2.
        if ((index == -1) || (index == (children.size() - 1)))
        {
            return null;
        }
        return children.get(index + 1);
    }
    
    @Override
    public void visit(IChild startNode, HierarchyUtil.IElementVisitor<IChild> visitor, boolean reverseOrder)
    {
    	HierarchyUtil.visit(fModelManipulator, startNode, visitor, reverseOrder);
    }
    
    @Override
    public void visitParentFromTo(IParentElement parent, IChild start, IChild end, List<IChild> result)
    {
    	// The four-argument form always asks for the subpath assertion.
    	visitParentFromTo(parent, start, end, result, true);
    }
    
    @Override
    public void visitParentFromTo(IParentElement parent, IChild start, IChild end, List<IChild> result, boolean assertFirstLastChildInSubPath)
    {
    	// CollectionHandler wraps the list so that each node handed over by the visit is added to
    	// result.
    	HierarchyUtil.visitParentFromTo(fModelManipulator, parent, start, end, CollectionHandler.create(result), assertFirstLastChildInSubPath);
    }
    
    @Override
    public void visitParents(IParentElement startNode, HierarchyUtil.IElementVisitor<IParentElement> visitor)
    {
    	// Adapts the caller's IParentElement visitor to the IChild visitor HierarchyUtil expects
    	// by casting each element; this holds only as long as visitParents hands over parent
    	// elements.
    	HierarchyUtil.visitParents(fModelManipulator, startNode, new HierarchyUtil.IElementVisitor<IChild>() {

			@Override
			public boolean beginElement(IChild element)
			{
				return visitor.beginElement((IParentElement) element);
			}

			@Override
			public boolean endElement(IChild element)
			{
				return visitor.endElement((IParentElement) element);
			}
		});
    }
    
    @Override
    @CheckForNull
    public IChild findChildContainingElement(IParentElement parent, @CheckForNull IChild node)
    {
    	return HierarchyUtil.findChildContainingNode(fModelManipulator, parent, node);
    }
    
    @Override
    public void cutNodesFromTo(IModifiableParentElement parent, IModifiableChild firstNode, IModifiableChild lastNode, List<IModifiableChild> result)
    {
    	HierarchyUtil.cutNodesFromTo(fModifiableModelManipulator, parent, firstNode, lastNode, CollectionHandler.create(result));
    }
    
    @Override
    public void removeNodesFromTo(IModifiableParentElement parent, IModifiableChild firstNode, IModifiableChild lastNode)
    {
    	// Same walk as cutNodesFromTo, but each cut node is dropped and TRUE is returned for it.
    	HierarchyUtil.cutNodesFromTo(fModifiableModelManipulator, parent, firstNode, lastNode, new IObjectHandler<IModifiableChild, Boolean>()
    	{
			@Override
			public Boolean handleObject(IModifiableChild obj)
			{
				return Boolean.TRUE;
			}
		});
    }

    @Override
    public boolean isSame(@CheckForNull IChild element1, @CheckForNull IChild element2)
    {
		// Two nulls count as the same and a null against a non-null as different; otherwise
		// element1.isSame decides, even when element2 is null.
		if (element1 == null)
		{
			if (element2 == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return element1.isSame(element2);
		}
    }
    
    @Override
    public boolean isOnFirstSubpath(IChild root, IChild element)
    {
    	return HierarchyUtil.isOnFirstSubpath(fModelManipulator, root, element);
    }

    @Override
    public boolean isOnLastSubpath(IChild root, IChild element)
    {
    	return HierarchyUtil.isOnLastSubpath(fModelManipulator, root, element);
    }
    
    @Override
	@CheckForNull
    public ITextContainer findTextContainer(final IChild startElement, final int index, final boolean reverseOrder)
    {
    	// Finds the index-th ITextContainer in visit order from startElement, with 0 meaning the
    	// first one met. Example: with index 2, the first two containers count fIndex down from 2
    	// to 1 to 0 and the third is recorded. If fewer are met, null is returned.
    	return new HierarchyUtil.IElementVisitor<IChild>()
    	{
			@CheckForNull
    		private ITextContainer fTextContainer;
    		private int fIndex = index;
    		
			@Override
			public boolean beginElement(IChild element)
			{
				boolean isTextContainer = element instanceof ITextContainer;
				if (isTextContainer)
				{
					if (fIndex > 0)
					{
						--fIndex;
						return true;
					}
					fTextContainer = (ITextContainer) element;
				}
				
				// beginElement answers false only at the chosen container; any other element,
				// including a skipped container, answers true.
				return !isTextContainer;
			}

			@Override
			public boolean endElement(IChild element)
			{
				return true;
			}
        	
			// Runs the visit with this visitor and reads the result. The visitor is created fresh
			// on each call, so the countdown and the found container never carry over between
			// calls.
			@CheckForNull
			public ITextContainer getTextContainer()
			{
				visit(startElement, this, reverseOrder);
				return fTextContainer;
			}
        	
        }.getTextContainer();
    }
    
    @Override
    public ITextContainer getFirstTextContainer(final IChild startElement)
    {
    	// Index 0 in forward order gives the first container; the assertion requires that one
    	// exists.
    	ITextContainer textContainer = findTextContainer(startElement, 0, false);
    	Assert.assertNotNull(textContainer);
    	return textContainer;
    }

    @Override
    public ITextContainer getLastTextContainer(final IChild startElement)
    {
    	// Index 0 in reverse order gives the last container met.
    	ITextContainer textContainer = findTextContainer(startElement, 0, true);
    	Assert.assertNotNull(textContainer);
    	return textContainer;
    }
    
    @Override
    public ModifiableElementRange copyNodesFromTo(ICloneContext cloneContext, IParentElement parent, IChild firstNode, IChild lastNode, List<IModifiableChild> result)
    {
		// The range starts empty; it is filled only when the visit reaches firstNode and lastNode,
		// which are matched by equals.
		ModifiableElementRange copyResult = new ModifiableElementRange();
		IObjectHandler<IChild, Boolean> handler = new RootCopyHandler(fModelManipulator, cloneContext, copyResult, firstNode, lastNode, result);
		// Top-level clones are appended to result in visit order, and their descendants within the
		// bounds are rebuilt inside them. The subpath assertion is off.
		HierarchyUtil.visitParentFromTo(fModelManipulator, parent, firstNode, lastNode, handler, false);

		return copyResult;
	}
    
    @Override
	@CheckForNull
	public IAbstractContext findContext(IElement element)
	{
		// Nearest IAbstractContext, counting the element itself.
		return findParent(element, IAbstractContext.class);
	}

    /**
     * @return the {@link IAbstractLine} which the given <code>element</code> is attached to or directly the given {@link IAbstractLine}.
     */
	@Override
	public IAbstractLine findLine(IChild element)
	{
		return ObjectUtil.checkForNull(findLineOrNull(element));
	}

    /**
     * @return the {@link IAbstractLine} which the given <code>element</code> is attached to or directly the given {@link IAbstractLine},
     *         or <code>null</code> if no {@link IAbstractLine} can be found in the parent hierarchy.
     */
	@Override
	@CheckForNull
	public IAbstractLine findLineOrNull(IChild element)
	{
		return findParent(element, IAbstractLine.class);
	}
	
	@Override
	@CheckForNull
	public <P extends IElement> P findParent(@CheckForNull IElement element, Class<P> parentType)
	{
		return findParentElement(element, parentType);
	}
	
	@Override
	@CheckForNull
	public <P extends ITextContainer> P findTextContainer(@CheckForNull IElement element, Class<P> parentType)
	{
		// Climbs from element and stops at the first element that is a parentType or is any
		// IParentElement. castOrNull then gives null when it stopped at a parent of another type.
		// Example: if the element's direct parent is an IParentElement that is not a parentType,
		// the search ends there and returns null.
		IElement parent = element;
		while (parent != null && !parentType.isInstance(parent) && !IParentElement.class.isInstance(parent))
		{
			parent = parent.getParentOrNull();
		}

		return ObjectUtil.castOrNull(parent, parentType);
	}
	
	@CheckForNull
	private static <P extends IElement> P findParentElement(@CheckForNull IElement element, Class<P> parentType)
	{
		// The start element itself counts. A null element, or a climb that runs out, leaves parent
		// null, and Class.cast(null) returns null.
		IElement parent = element;
		while (parent != null && !parentType.isInstance(parent))
		{
			parent = parent.getParentOrNull();
		}

		return parentType.cast(parent);
	}

	@CheckForNull
	protected static <P> P findTopmostElement(@CheckForNull IElement firstElementToCheck, Class<P> parentType)
	{
		// Climbs to the very top and overwrites the match each time, so the furthest ancestor
		// wins. Example: for the chain X(type) → Y → Z(type), Z is returned.
		P firstParent = null;

		IElement parent = firstElementToCheck;
		while (parent != null)
		{
			if (parentType.isInstance(parent))
			{
				firstParent = parentType.cast(parent);
			}
			parent = parent.getParentOrNull();
		}

		return firstParent;
	}

	@Override
	public boolean isAttached(IParentElement parent, IElement element)
	{
		// True when parent is the element itself or any ancestor of it, compared with isSame. The
		// climb has no stop short of the top.
		IElement current = element;
		while (current != null)
		{
			if (current.isSame(parent))
			{
				return true;
			}
			current = current.getParentOrNull();
		}
		return false;
	}
	
	@Override
	public boolean isAttachedAndOnSameRootElement(IParentElement parent, IElement element)
	{
		IElement current = element;
		while (current != null)
		{
			if (current.isSame(parent))
			{
				return true;
			}
			// An IRootElement is still compared before the climb ends there, so a parent above the
			// first root element is never found.
			if (current instanceof IRootElement)
			{
				break;
			}
			current = current.getParentOrNull();
		}
		
		return false;
	}
	
	@Override
	public IParentElement getCommonParent(IParentElement parent1, IParentElement parent2)
	{
	    List<IParentElement> path1 = new ArrayList<IParentElement>();
	    List<IParentElement> path2 = new ArrayList<IParentElement>();
	    
	    // getPath lists ancestors nearest first and counts the start itself, so parent1 and
	    // parent2 head their own paths.
	    getPath(parent1, path1, IParentElement.class);
        getPath(parent2, path2, IParentElement.class);
	    
        // After reversal both paths start at the topmost parent. Example: [R,A,B] and [R,A,C]
        // first differ at index 2, so index 1 gives A.
        Collections.reverse(path1);
        Collections.reverse(path2);
        
        int i = getCommonParent(path1, path2);
        Assert.assertFalse("parents attached to different element", i == -1);
            
        return path1.get(i);
	}
	
    @Override
    public int getCommonParent(List<IParentElement> parents1, List<IParentElement> parents2)
    {
        // Returns the index of the last position where both lists agree by isSame. It returns -1
        // when the first entries differ or either list is empty. Example: sizes 3 and 2 with both
        // entries equal return 1.
        int maxLength = Math.min(parents1.size(), parents2.size());
        for (int i=0; i < maxLength; ++i)
        {
            if (!parents1.get(i).isSame(parents2.get(i)))
            {
                return i-1;
            }
        }

        return maxLength-1;
    }

    @Override
    public <T extends IParentElement> void getPath(IChild selectedContext, Collection<T> parents, Class<T> parentType)
    {
        // Collects every parentType ancestor, nearest first, counting selectedContext itself when
        // it matches; each step restarts from the found parent's own parent.
        T parent = findParent(selectedContext, parentType);
        while (parent != null)
        {
            parents.add(parent);
            parent = findParent(parent.getParentOrNull(), parentType);
        }
    }
    
    @Override
    public void moveElement(RemoveElementFromParent oldParent, IChild childToMove, InsertElementToParent newParent)
    {
    	// Links are gathered while the child still sits in its old place, and are given to
    	// AbstractLink.restoreLinks only after the child has been inserted in its new one.
    	List<ILink> links = new ArrayList<ILink>();
    	childToMove.collectLinks(links);
    	oldParent.remove(childToMove);
        newParent.insert(childToMove);
        AbstractLink.restoreLinks(links);
    }

    @Override
	public IRootResource findRootResource(IElement firstElementChecked)
	{
		// Nearest IRootResource, counting the element itself.
		return findParent(firstElementChecked, IRootResource.class);
	}

	@Override
	public boolean isAttachedToRootResource(IElement element)
	{
        IRootResource rootElement = findRootResource(element);
        if (rootElement != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isOnSameRootResource(IElement element1, IElement element2)
	{
		// Climbs from element2 up to its nearest IRootResource, returning true if element1 is met
		// on the way. On leaving, root holds that resource, or null if no resource was reached.
		IElement root = element2;
		while (root != null)
		{
			if (root.isSame(element1))
			{
				return true;
			}
			if (root instanceof IRootResource)
			{
				break;
			}
			root = root.getParentOrNull();
		}
		
		// Then climbs from element1, returning true if the root found above meets it. Example: if
		// both lie under resource R, the first loop stops at R and the second meets R above
		// element1.
		IElement current = element1;
		while (current != null)
		{
			if (current.isSame(root))
			{
				return true;
			}
			current = current.getParentOrNull();
		}
		
		return false;
	}

	/** Returns true if one element is the same as or an ancestor of the other, searching up to the root resource. */
	@Override
	public boolean isSameOrAncestorOrDescendant(IElement element1, IElement element2)
	{
		// First checks whether element2 is element1 or one of its ancestors, up to element1's
		// nearest root resource.
		IElement current = element1;
		while (current != null)
		{
			if (current.isSame(element2))
			{
				return true;
			}
			if (current instanceof IRootResource)
			{
				break;
			}
			current = current.getParentOrNull();
		}
		
		// Then the reverse: whether element1 is element2 or one of its ancestors, up to element2's
		// nearest root resource.
		current = element2;
		while (current != null)
		{
			if (current.isSame(element1))
			{
				return true;
			}
			if (current instanceof IRootResource)
			{
				break;
			}
			current = current.getParentOrNull();
		}
		
		return false;
	}
}
