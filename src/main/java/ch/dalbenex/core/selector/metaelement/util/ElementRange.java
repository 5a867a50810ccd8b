/*
 * Holds a first and a last child that mark a range of model elements. Factory methods build it
 * from the ends of a list, or move the ends down to leaves through the model tool, so a range over
 * containers becomes a range over leaf nodes. The direct constructor accepts null ends, and
 * equality and hash code treat two null ends as equal.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.List;

public final class ElementRange {

	private final IChild fFirstNode;
	private final IChild fLastNode;

	public ElementRange(IChild firstNode, IChild lastNode) {
		fFirstNode = firstNode;
		fLastNode = lastNode;
	}
	
	public IChild getFirstNode() {
		return fFirstNode;
	}
	
	public IChild getLastNode() {
		return fLastNode;
	}
	
	public static ElementRange createList(List<? extends IChild> elements) {
		// For a one-element list both ends are that same element; an empty list makes get(0)
		// throw, as the List contract requires.
		return new ElementRange(elements.get(0), CollectionUtil.last(elements));
	}
	
	public static ElementRange createForLeafs(IModelTool modelTool, IChild firstNode, IChild lastNode) {
		// Mapping firstNode to its first leaf and lastNode to its last leaf widens the range to
		// span both nodes' subtrees.
		return new ElementRange(modelTool.getFirstLeaf(firstNode), modelTool.getLastLeaf(lastNode));
	}
	
	public static ElementRange createForLeafsFromList(IModelTool modelTool, List<? extends IChild> elements) {
		Assert.assertFalse("there must be at least one element in the range", elements.isEmpty());
		return createForLeafs(modelTool, elements.get(0), CollectionUtil.last(elements));
	}
	
	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(ElementRange.class) + "[" + fFirstNode + ", " + fLastNode + "]";
	}
	
	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime
		    * result
		    + ((fFirstNode == null) ? 0 : fFirstNode.hashCode());
	    result = prime * result
		    + ((fLastNode == null) ? 0 : fLastNode.hashCode());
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
	    ElementRange other = (ElementRange) obj;
	    if (fFirstNode == null) {
		if (other.fFirstNode != null)
		    return false;
	    } else if (!fFirstNode.equals(other.fFirstNode))
		return false;
	    if (fLastNode == null) {
		if (other.fLastNode != null)
		    return false;
	    } else if (!fLastNode.equals(other.fLastNode))
		return false;
	    return true;
	}
	
}
