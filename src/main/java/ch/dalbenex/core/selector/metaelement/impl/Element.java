/*
 * Base for typed model elements: each instance holds its model, its element id, a parent property
 * built by the property factory, and a counter that tracks links in its subtree. The counter is
 * passed up the parent chain, so hasLinks on any ancestor tells whether collecting links below it
 * is worthwhile. The connection state is switched through InternalElement; each switch acts only
 * when the state really changes, and then walks the properties that the subclass reports.
 * Subclasses build their typed properties with the protected create helpers. Equality rests on the
 * element id and the model, while subTreeEquals and the diff visitor work on collected links.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IInternalElement;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.metaelement.link.ILink;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.CompoundList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
* Basisklasse für alle Element die typensicher sein wollen.
*/
public abstract class Element implements IModifiableElement {

	/**
	 * Drops null entries, logs them verbosely and returns false. A subclass can then report a
	 * property field that is still unassigned, and the connect or dispose loops never meet a null.
	 */
	private static final class IgnoreNullList extends ArrayList<IAsPropertyBase> {

		private static final long serialVersionUID = 2030125943991083795L;

		@Override
		public boolean add(IAsPropertyBase e) {
			if (e == null) {
				Assert.logVerbose("a property wasn't initialized");
				return false;
			}
			return super.add(e);
		}

	}

	private final IModelElementFactory fPropertyFactory;
	private final IModel fModel;
	/**
	 * Built by the factory in the constructor, so every parent read and write goes through the
	 * factory's property rather than a plain field.
	 */
	private final IProperty<IModifiableElement> fParent;
	private final INode fElementId;
	/**
	 * Counts linkAdded calls not yet matched by linkRemoved. Children call linkAdded only on their
	 * own 0 to 1 step, so each child whose subtree has links counts once. hasLinks is true while
	 * this value is above zero.
	 */
	private int fReferencedElementsWithLinksCount = 0;
	/**
	 * Starts as the constructor's created flag, or false for a clone. It changes only through
	 * setConnected.
	 */
	private boolean fIsConnected;
	
	
	/**
	 * Holds no state of its own: getInternal returns a new instance on each call, and every method
	 * reads or writes the outer element's fields.
	 */
	protected class InternalElement implements IInternalElement {
		
	
		@Override
		public void setParent(@CheckForNull IModifiableElement parent) {
			Assert.assertFalse("cannot set the element itself as it's parent", parent == Element.this);
			// The old parent is read before fParent.set, because after the set it can no longer be
			// reached.
			IElement oldParent = getParentOrNull();
			// Moves this subtree's link contribution. The old parent loses one count before the
			// swap and the new parent gains one after it, so both counters stay balanced when a
			// linked subtree is moved.
			if (oldParent != null && hasLinks()) {
				oldParent.getInternal().linkRemoved();
			}

			fParent.set(parent);

			if (parent != null && hasLinks()) {
				parent.getInternal().linkAdded();
			}
		}

		@Override
		public int getLinksCount() {
			return fReferencedElementsWithLinksCount;
		}

		@Override
		public void linkAdded() {
			fReferencedElementsWithLinksCount++;
			IElement parent = getParentOrNull();
			// Only the 0 to 1 step is passed up. For example, 0→1 notifies the parent, while 1→2
			// changes only this counter, so the parent counts this child once.
			if (parent != null && fReferencedElementsWithLinksCount == 1) {
				parent.getInternal().linkAdded();
			}
		}

		@Override
		public void linkRemoved() {
			fReferencedElementsWithLinksCount--;
			IElement parent = getParentOrNull();
			// Passes the change up only when this counter has dropped to zero, which mirrors the
			// single increment sent in linkAdded.
			if (parent != null && !hasLinks()) {
				parent.getInternal().linkRemoved();
			}
		}
		
		
		@Override
		public void createAndConnect(IModelWriteJobExecutor executor, Package package_) {
			// setConnected returns false when the element is already connected, so repeated calls
			// do nothing and nothing is created twice.
			if(!setConnected(true)) {
				return;
			}
			// The element is created before its properties are created and connected.
			// disconnectAndDispose reverses this, disposing the properties first and the element
			// last.
			internalCreate(executor, package_);
			internalCreateAndConnectProperties();
		}

		@Override
		public void connect() {
			if(!setConnected(true)) {
				return;
			}
			internalConnectProperties();
		}

		@Override
		public void disconnectAndDispose(IModelWriteJobExecutor writeJobExecutor, Package package_) {
			if(!setConnected(false)) {
				return;
			}
			internalDisconnectAndDisposeProperties();
			internalDispose(writeJobExecutor, package_);
		}

		@Override
		public void disconnect() {
			if(!setConnected(false)) {
				return;
			}
			internalDisconnectProperties();
		}

		@Override
		public boolean isConnected() {
			return Element.this.isConnected();
		}
		
	}

	public Element(IModel model,
			IModelElementFactory propertyFactory,
			@CheckForNull IModifiableElement parent,
			INode elementId,
			boolean created) {
		fIsConnected = created;
		fPropertyFactory = propertyFactory;
		fModel = model;
		fElementId = elementId;
		
		// The factory gets the element before its parent property is created from it.
		fPropertyFactory.register(this);
		fParent = propertyFactory.createParentProperty(Element.this, PARENT_PROPERTY_ID, parent, created);
		if (parent != null) {
			if (hasLinks()) {
				parent.getInternal().linkAdded();
			}
		}
	}

	public Element(ICloneContext context,
			IModelElementFactory propertyFactory,
			@CheckForNull IModifiableElement parent,
			INode elementId,
			IElement oldInstance) {
		// A parent from another model is rejected. A null parent is allowed, which leaves a
		// detached clone.
		Assert.assertTrue("cannot add an element from one model to another model", parent == null || parent.getModel().equals(context.getModel()));
		// A clone always starts disconnected, whatever state the old instance had. It must later
		// be connected or created through getInternal.
		fIsConnected = false;
		fModel = context.getModel();
		fPropertyFactory = propertyFactory;
		fElementId = elementId;
		
		fPropertyFactory.register(this);
		fParent = propertyFactory.createParentProperty(Element.this, PARENT_PROPERTY_ID, parent, false);
		// Takes over the old instance's link count, so the clone's hasLinks matches the original.
		// The count is then reported to the new parent once if it is above zero.
		fReferencedElementsWithLinksCount = oldInstance.getInternal().getLinksCount();

		if (parent != null) {
			if (hasLinks()) {
				parent.getInternal().linkAdded();
			}
		}
	}

	protected <T> IAsValueProperty<T> createAttribute(String attributeGuid, @CheckForNull T initialValue, Class<T> type, boolean created) {
		// Each create helper turns the guid string into a resource through the factory and passes
		// this element as the owner.
		INode attributeId = fPropertyFactory.createResource(attributeGuid);

		return fPropertyFactory.createAttribute(this, attributeId, initialValue, type, created);
	}

	protected <T> IAsListProperty<T> createAttributeList(String attributeGuid, @CheckForNull T initialValue, Class<T> type, boolean created) {
		Resource attributeId = fPropertyFactory.createResource(attributeGuid);
		return fPropertyFactory.createAttributeList(this, attributeId, CollectionUtil.asList(initialValue), type, created);
	}

	protected <T extends IModifiableElement> IAsValueProperty<T> createElementUseRelation(String relationGuid, Class<T> type, boolean created) {
		return fPropertyFactory.createElementUseRelation(this, fPropertyFactory.createResource(relationGuid), null, type, created);
	}

	protected <T extends IModifiableElement> IAsValueProperty<T> createElementOwnRelation(String relationGuid, boolean hasInitialValue, Class<T> type, boolean created) {
		// With hasInitialValue set, a new child of the given type is created in the model with
		// this element as its parent before the relation property exists. Otherwise the relation
		// starts empty.
		T initialElement = hasInitialValue ? fModel.createElement(type, this) : null;
		return fPropertyFactory.createElementOwnRelation(this, fPropertyFactory.createResource(relationGuid), initialElement, type, created);
	}

	protected <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumUseRelation(String relationGuid, @CheckForNull T initialValue, Class<T> type, boolean created) {
		return fPropertyFactory.createEnumUseRelation(this, fPropertyFactory.createResource(relationGuid), initialValue, type, created);
	}

	protected <T extends INode> IAsValueProperty<T> createNodeUseRelation(String relationGuid, @CheckForNull T initialValue, Class<T> type, boolean created) {
		Resource relationId = fPropertyFactory.createResource(relationGuid);
		return fPropertyFactory.createNodeUseRelation(this, relationId, initialValue, type, created);
	}

	protected <T extends IModifiableElement> IAsListProperty<T> createElementUseRelationList(String relationGuid, Class<T> type, boolean created) {
		return fPropertyFactory.createElementUseRelationList(this, fPropertyFactory.createResource(relationGuid), Collections.<T> emptyList(), type, created);
	}

	protected <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(String relationGuid, Class<T> type, boolean created) {
		return fPropertyFactory.createElementOwnRelationList(this, fPropertyFactory.createResource(relationGuid), Collections.<T> emptyList(), type, created);
	}

	protected <T extends INode> IAsListProperty<T> createNodeUseRelationList(String relationGuid, Class<T> type, boolean created) {
		return fPropertyFactory.createNodeUseRelationList(this, fPropertyFactory.createResource(relationGuid), Collections.<T> emptyList(), type, created);
	}

	protected <T extends INode> IAsListProperty<T> createNodeOwnRelationList(String relationGuid, Class<T> type, boolean created) {
		return fPropertyFactory.createNodeOwnRelationList(this, fPropertyFactory.createResource(relationGuid), Collections.<T> emptyList(), type, created);
	}

	protected <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(String relationGuid, boolean hasInitialValue, Class<T> type, boolean created) {
		// The list starts with exactly one newly created child, or it is empty.
		List<T> initialValue = hasInitialValue
				? Collections.singletonList(fModel.createElement(type, this))
				: Collections.<T> emptyList();

		return fPropertyFactory.createElementOwnRelationList(this, fPropertyFactory.createResource(relationGuid), initialValue, type, created);
	}

	@Override
	public final List<? extends IModifiableElement> getAllElements() {
		// Filled by the subclass's collectAllElements. collectLinks uses the result to reach
		// nested elements.
		CompoundList<IModifiableElement> elements = new CompoundList<IModifiableElement>();
		collectAllElements(elements);
		return elements;
	}

	protected abstract void collectAllElements(List<IModifiableElement> elements);


	@Override
	public final List<? extends IModifiableChild> getAllChildren() {
		CompoundList<IModifiableChild> children = new CompoundList<IModifiableChild>();
		collectAllChildren(children);
		return children;
	}
	
	
	@Override
	public INode getElementId() {
		return fElementId;
	}
	
	@Override
	@SuppressWarnings("unchecked") // after casting it cannot raise a classcast
	@CheckForNull
	public <T extends IModifiableElement> T toModifiable(@CheckForNull IElement element, Class<T> clazz) {
		if (element != null) {
			// The conversion is left to the given element, with this element passed in. The cast
			// throws ClassCastException if the result is not of clazz, and null input returns
			// null.
			IModifiableElement modifiableElement = element.toModifiable(this);
			return clazz.cast(modifiableElement);
		}
		return null;
	}

	/**
	 * Sammelt alle Kinder des modifiable Elements in dieser Klasse und den
	 * Elternklassen auf. Dabei muss die oberste Elternklasse anfangen und sich
	 * nach unten durch rechnen.
	 * 
	 * @param children
	 */
	protected abstract void collectAllChildren(List<IModifiableChild> children);
	

	protected static boolean subTreeEquals(@CheckForNull Object item1, @CheckForNull Object item2) {
		return ObjectUtil.objectEquals(item1, item2);
	}

	/**
	 * Null-safe: two nulls are equal, and only one null is unequal. Otherwise the comparison is
	 * delegated to item1.subTreeEquals.
	 */
	protected static boolean subTreeEquals(@CheckForNull IElement item1, @CheckForNull IElement item2) {
		if (item1 == null) {
			if (item2 == null) {
				return true;
			}
			return false;
		} else {
			return item1.subTreeEquals(item2);
		}
	}

	/**
	 * Compares by position, so lists with the same elements in a different order are unequal.
	 */
	protected static boolean subTreeEquals(List<? extends IElement> list1, List<? extends IElement> list2) {
		int size = list1.size();
		if (size != list2.size()) {
			return false;
		}

		for (int i = 0; i < list1.size(); i++) {
			if (!subTreeEquals(list1.get(i), list2.get(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Collects the links of both subtrees afresh and compares them pairwise in collection order
	 * with isLinkRefEquals.
	 */
	protected boolean linksEquals(IElement other) {
		List<ILink> links = new ArrayList<ILink>();
		collectLinks(links);
		List<ILink> otherLinks = new ArrayList<ILink>();
		other.collectLinks(otherLinks);

		return linksEquals(links, otherLinks);
	}

	protected static boolean linksEquals(List<? extends ILink> list1, List<? extends ILink> list2) {
		int size = list1.size();
		if (size != list2.size()) {
			return false;
		}

		for (int i = 0; i < list1.size(); i++) {
			if (!linksEquals(list1.get(i), list2.get(i))) {
				return false;
			}
		}

		return true;
	}

	private static boolean linksEquals(ILink link1, ILink link2) {
		return link1.isLinkRefEquals(link2);
	}

	/**
	 * Every link found under this element is reported to the visitor in collection order.
	 */
	@Override
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		List<ILink> links = new ArrayList<ILink>();
		collectLinks(links);

		for (ILink link : links) {
			diffVisitor.visitLink(link);
		}
	}

	protected void acceptDiffVisitorForElements(IElementDiffVisitor diffVisitor, String propertyName, List<? extends IElement> elements) {
		for (IElement element : elements) {
			acceptDiffVisitor(diffVisitor, propertyName, element);
		}
	}

	protected void acceptDiffVisitorForEnums(IElementDiffVisitor diffVisitor, String propertyName, List<? extends IElementEnum<?>> enumValues) {
		for (IElementEnum<?> element : enumValues) {
			acceptDiffVisitor(diffVisitor, propertyName, element);
		}
	}

	protected void acceptDiffVisitorForNodes(IElementDiffVisitor diffVisitor, String propertyName, List<INode> nodes) {
		for (INode node : nodes) {
			acceptDiffVisitor(diffVisitor, propertyName, node);
		}
	}

	/**
	 * Unlike the enum and node overloads, this one also recurses into a non-null element, so the
	 * visitor sees the property and then that element's links.
	 */
	protected void acceptDiffVisitor(IElementDiffVisitor diffVisitor, String propertyName, @CheckForNull IElement element) {
		diffVisitor.visitProperty(this, propertyName, element);
		if (element != null) {
			element.acceptDiffVisitor(diffVisitor);
		}
	}

	protected void acceptDiffVisitor(IElementDiffVisitor diffVisitor, String propertyName, @CheckForNull IElementEnum<?> element) {
		diffVisitor.visitProperty(this, propertyName, element);
	}

	protected void acceptDiffVisitor(IElementDiffVisitor diffVisitor, String propertyName, @CheckForNull INode node) {
		diffVisitor.visitProperty(this, propertyName, node);
	}

	/**
	 * Equality here covers only the runtime class and the collected links, compared in order.
	 */
	@Override
	public boolean subTreeEquals(@CheckForNull IElement other) {
		if (other == null) {
			return false;
		}

		if (!getClass().equals(other.getClass())) {
			return false;
		}

		if (!linksEquals(other)) {
			return false;
		}

		return true;
	}

	@Override
	public IModel getModel() {
		return fModel;
	}

	protected List<INode> clone(List<? extends INode> element) {
		return Collections.emptyList();
	}

	/**
	 * Keeps the size and order of the input. Each element is cloned through the same context.
	 */
	public static <T extends IElement> List<T> cloneList(ICloneContext cloneContext, List<T> elements, boolean includeChildren) {
		List<T> clones = new ArrayList<T>(elements.size());

		for (T element : elements) {
			clones.add(safeCloneAndCast(cloneContext, element, includeChildren));
		}

		return clones;
	}

	@SuppressWarnings("unchecked")
	private static <T extends IElement> T safeCloneAndCast(ICloneContext cloneContext, T element, boolean includeChildren) {
		return (T) element.clone(cloneContext, includeChildren);
	}

	@Override
	public IModifiableElement getModificationRoot() {
		// Climbs the parents until it reaches one without a parent, and returns that top element.
		return getParentOrNull() == null ? this : getParent().getModificationRoot();
	}
	
	@Override
	public IInternalElement getInternal() {
		return new InternalElement();
	}

	private final boolean isConnected() {
		return fIsConnected;
	}
	

	/**
	 * Returns whether the state actually changed. The InternalElement methods use this to skip
	 * repeated connect or disconnect calls.
	 */
	private final boolean setConnected(boolean isConnected) {
		if(fIsConnected == isConnected) {
			return false;
		}
		fIsConnected = isConnected;
		return true;
	}
	
	protected abstract void internalCreate(IModelWriteJobExecutor writeJobExecutor, Package package_);
	protected abstract void internalDispose(IModelWriteJobExecutor writeJobExecutor, Package package_);

	private List<IAsPropertyBase> internalCollectProperties() {
		// A fresh list on each call, so every pass sees the current property fields, without
		// nulls.
		List<IAsPropertyBase> properties = new IgnoreNullList();
		internalCollectProperties(properties);
		return properties;
	}

	private void internalCreateAndConnectProperties() {
		for (IAsPropertyBase property : internalCollectProperties()) {
			property.createAndConnect();
		}
	}

	private void internalConnectProperties() {
		for (IAsPropertyBase property : internalCollectProperties()) {
			property.connect();
		}
	}

	private void internalDisconnectAndDisposeProperties() {
		for (IAsPropertyBase property : internalCollectProperties()) {
			property.disconnectAndDispose();
		}
	}
	
	private void internalDisconnectProperties() {
		for (IAsPropertyBase property : internalCollectProperties()) {
			property.disconnect();
		}
	}
	
	protected abstract void internalCollectProperties(List<IAsPropertyBase> properties);

	@Override
	public void collectLinks(List<ILink> links) {
		// A zero counter prunes the whole subtree, so no descendant is visited when none reports
		// links.
		if (!hasLinks()) {
			return;
		}

		for (IElement element : getAllElements()) {
			element.collectLinks(links);
		}
	}

	@Override
	public boolean hasLinks() {
		if (fReferencedElementsWithLinksCount > 0) {
			return true;
		}
		return false;
	}

	@Override
	@CheckForNull
	public IModifiableElement getParentOrNull() {
		return fParent.get();
	}

	@Override
	public IModifiableElement getParent() {
		return ObjectUtil.checkForNull(getParentOrNull());
	}

	@Override
	public boolean hasParent() {
		if (getParentOrNull() == null) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isSame(@CheckForNull IElement element) {
		if (this == element) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same two fields that equals compares, which keeps it consistent with
		// equals.
		result = prime * result + fElementId.hashCode();
		result = prime * result + fModel.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Element other = (Element) obj;
		if (!fElementId.equals(other.fElementId)) {
			return false;
		}
		if (!fModel.equals(other.fModel)) {
			return false;
		}
		
		// Asserts that equal id and model mean the same instance: the model is expected to hold
		// one object per element.
		Assert.assertTrue("there is more than one object per element and model", isSame(other));
		
		return true;
	}

	@Override
	public String toString() {
		IElement parent = getParentOrNull();

		// Builds a path from the root. For example, a root without a parent prints "null->Root",
		// and its child prints "null->Root->Child(2)", where 2 is the child's index in the
		// parent's getAllChildren. That index lookup uses equals.
		if (!hasParent()) {
			return new StringBuilder()
					.append("null->")
					.append(ObjectUtil.getSimpleName(getClass()))
					.toString();
		}
		return new StringBuilder()
				.append(parent.toString())
				.append("->")
				.append(ObjectUtil.getSimpleName(getClass()))
				.append("(")
				.append(parent.getAllChildren().indexOf(this))
				.append(")")
				.toString();
	}
	

}
