/*
 * Gathers text and variable elements met during a child-hierarchy visit into one list owned by the
 * collector and returned from every callback, so any of those return values is the whole result so
 * far.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.ITextContainer;

import java.util.ArrayList;
import java.util.List;

public class TextContainerCollector extends AbstractChildHierarchyVisitor<List<ITextContainer>> {

	/**
	 * Never cleared, so reusing one instance appends to earlier results, and an element visited
	 * twice appears twice.
	 */
	private final List<ITextContainer> fTextContainers = new ArrayList<ITextContainer>();

	@Override
	public List<ITextContainer> visit(IText element) {
		fTextContainers.add(element);
		return fTextContainers;
	}

	@Override
	public List<ITextContainer> visit(IVariable element) {
		fTextContainers.add(element);
		return fTextContainers;
	}

	@Override
	protected List<ITextContainer> begin(IParentElement parentElement) {
		return fTextContainers;
	}

	@Override
	protected List<ITextContainer> end(IParentElement parentElement) {
		return fTextContainers;
	}

}
