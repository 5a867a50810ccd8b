package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IAbstractContext;
import ch.dalbenex.core.selector.metaelement.IAbstractLine;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.ITextContainer;

import java.util.Collection;
import java.util.List;

import javax.annotation.CheckForNull;

public interface IModelTool {

	/**
	 * Get the first child or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getFirstChild(IParentElement parentElement);

	/**
	 * Get the last child or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getLastChild(IParentElement parentElement);

	/**
	 * Returns the previous sibling element or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getPreviousSibling(IChild element);

	/**
	 * Returns a previous child element or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getPreviousChild(IParentElement parentElement, IChild element);

	/**
	 * Returns the next sibling element or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getNextSibling(IChild element);

	/**
	 * Returns a next child element or <code>null</code> if it does not exist
	 */
	@CheckForNull
	public IChild getNextChild(IParentElement parentElement, IChild element);

	/**
	 * Visit all children and sub children
	 */
	public void visit(IChild element, HierarchyUtil.IElementVisitor<IChild> visitor, boolean visitSubChildren);

	/**
	 * 
	 * Run through all childs of the parent element from <code>fromChild</code> up to <code>toChild</code> as inclusive boundary and add it to the
	 * result set if it found.
	 * 
	 * @param parentElement
	 *            the parent element
	 * @param fromChild
	 *            starting by this element
	 * @param toChild
	 *            ending by this element
	 * @param result
	 *            resulting set
	 */
	public void visitParentFromTo(IParentElement parentElement, IChild fromChild, IChild toChild, List<IChild> result);

	/**
	 * 
	 * Run through all childs of the parent element from <code>fromChild</code> up to <code>toChild</code> as inclusive boundary and add it to the
	 * result set if it found.
	 * 
	 * @param parentElement
	 *            the parent element
	 * @param fromChild
	 *            starting by this element
	 * @param toChild
	 *            ending by this element
	 * @param result
	 *            resulting set
	 * @param visitSubChildren
	 *            check if children elements will be visit also.
	 */
	public void visitParentFromTo(IParentElement parentElement, IChild fromChild, IChild toChild, List<IChild> result, boolean visitSubChildren);

	/**
	 * Visit this parent elements up to the root element
	 */
	public void visitParents(IParentElement element, HierarchyUtil.IElementVisitor<IParentElement> visitor);

	@CheckForNull
	public IChild findChildContainingElement(IParentElement parentElement, @CheckForNull IChild element);

	/**
	 * move in between <code>fromChild</code> and <code>toChild</code> from <code>parent</code> to <code>target</code>
	 */
	public void cutNodesFromTo(IModifiableParentElement parentElement, IModifiableChild fromChild, IModifiableChild toChild, List<IModifiableChild> target);

	/**
	 * copy in between <code>fromChild</code> and <code>toChild</code> from <code>parent</code> to <code>target</code>
	 */
	public ModifiableElementRange copyNodesFromTo(ICloneContext cloneContext,
	                                              IParentElement parentElement,
	                                              IChild fromChild,
	                                              IChild toChild,
	                                              List<IModifiableChild> target);

	/**
	 * delete in between <code>fromChild</code> and <code>toChild</code> from <code>parent</code>
	 */
	public void removeNodesFromTo(IModifiableParentElement parentElement, IModifiableChild fromChild, IModifiableChild toChild);

	public boolean isSame(@CheckForNull IChild element1, @CheckForNull IChild element2);

	public boolean isOnFirstSubpath(IChild child, IChild element);

	public boolean isOnLastSubpath(IChild child, IChild element);

	public IChild getFirstLeaf(final IChild element);

	public IChild getFirstLeafStopAtType(final IChild element, Class<? extends IChild> stopType);

	public IChild getLastLeaf(final IChild element);

	public IChild getLastLeafStopAtType(final IChild element, Class<? extends IChild> stopType);

	public ITextContainer getFirstTextContainer(final IChild element);

	public ITextContainer getLastTextContainer(final IChild element);

	@CheckForNull
	public ITextContainer findTextContainer(final IChild element, final int offset, final boolean forward);

	public IAbstractLine findLine(IChild element);

	@CheckForNull
	public IAbstractLine findLineOrNull(IChild element);

	@CheckForNull
	public IAbstractContext findContext(@CheckForNull IElement element);

	@CheckForNull
	public <T extends IElement> T findParent(@CheckForNull IElement element, Class<T> clazz);

	@CheckForNull
	public <T extends ITextContainer> T findTextContainer(@CheckForNull IElement element, Class<T> clazz);

	public boolean isAttached(IParentElement resource, IElement resourceElement);

	public boolean isAttachedAndOnSameRootElement(IParentElement parentElement, IElement element);

	public boolean isOnSameRootResource(IElement element1, IElement element2);

	public boolean isSameOrAncestorOrDescendant(IElement element1, IElement element2);

	/**
	 * Get container path from the child to its root element
	 */
	public <T extends IParentElement> void getPath(IChild child, Collection<T> path, Class<T> clazz);

	public void moveElement(RemoveElementFromParent removeFromParent, IChild element, InsertElementToParent insertToParent);

	/**
	 * Get the common parent element.
	 */
	public IParentElement getCommonParent(IParentElement parent1, IParentElement parent2);

	/**
	 * Get the last common element between path path1 and path2.
	 */
	public int getCommonParent(List<IParentElement> path1, List<IParentElement> path2);

	@CheckForNull
	public IRootResource findRootResource(IElement baseElement);

	public boolean isAttachedToRootResource(IElement element);
}
