/*
 * Represents one range token in a model: an element with three properties, an integer occurrence
 * that defaults to 1, an optional string id and an optional node reference. New instances come
 * from FACTORY.create and copies from FACTORY.clone, and the two constructors register the three
 * properties under the same resource keys. internalCollectProperties exposes those properties to
 * the base Element, and internalCreate and internalDispose turn the element's lifetime into write
 * jobs on a package. Every accept method dispatches a visitor by trying its token interfaces from
 * most specific to most general.
 */
package ch.dalbenex.core.selector.token.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.impl.Element;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.token.IModifiableRangeToken;
import ch.dalbenex.core.selector.token.IRangeToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Leaf element of the selector model: it registers no child elements or children, so all of its
 * state is in the three property fields.
 */
public class RangeToken extends Element implements IModifiableRangeToken {
	/**
	 * The shared factory returned by getFactory; each call builds a new RangeToken and keeps no
	 * state of its own.
	 */
	public final static IElementFactory<IModifiableRangeToken> FACTORY = new IElementFactory<IModifiableRangeToken>() {
		@Override
		public IModifiableRangeToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
			// The created flag is passed through to the constructor, which hands it to every
			// createAttribute and createNodeUseRelation call.
			return new RangeToken(model, elementFactory, parent, elementId, created);
		}
		
		@Override
		public IModifiableRangeToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableRangeToken oldInstance, boolean includeChildren) {
			// Uses the protected copy constructor, which reads its initial values from oldInstance
			// through its getters.
			return new RangeToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}
		
		@Override
		public Class<IModifiableRangeToken> getModifiableInterface() {
			return IModifiableRangeToken.class;
		}
	};
	
	/**
	 * How many times the token applies; it starts at 1 in a freshly built instance and may later
	 * be set to null.
	 */
	private final IAsValueProperty<Integer> fOccurrence;
	private final IAsValueProperty<String> fIdAttr;
	/**
	 * A node-use relation rather than a plain attribute; getRangeRef and getIdRef both read it.
	 */
	private final IAsValueProperty<INode> fRangeRef;
	
	/**
	 * parent may be null, as the annotation allows; the three properties are created in a fixed
	 * order after the base Element is set up.
	 */
	public RangeToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
		super(model, elementFactory, parent, elementId, created);
		// The second argument, 1, is the default occurrence, so a new token counts once until
		// setOccurrence changes it.
		fOccurrence = createAttribute("41973b21-98ca-11df-baba-07117b424c2d", 1, Integer.class, created);
		// No default is given, so the id attribute reads as null until it is set.
		fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
		fRangeRef = createNodeUseRelation("af3633d6-b27c-11e2-be8a-d181e2b613d4", null, INode.class, created);
	}
	
	/**
	 * Copy path: the property keys match those of the first constructor, so a copy binds the same
	 * properties as the original.
	 */
	protected RangeToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IRangeToken oldInstance, boolean includeChildren) {
		super(context, elementFactory, parent, elementId, oldInstance);
		// Each property gets oldInstance's current value and created=false, so copies never take
		// the defaults used by the first constructor.
		fOccurrence = elementFactory.createAttribute(this, elementFactory.createResource("41973b21-98ca-11df-baba-07117b424c2d"), oldInstance.getOccurrence(), Integer.class, false);
		fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
		fRangeRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("af3633d6-b27c-11e2-be8a-d181e2b613d4"), oldInstance.getRangeRef(), INode.class, false);
	}
	
	/**
	 * Adds nothing, so this token contributes no nested elements to the list the base class
	 * gathers.
	 */
	@Override
	protected void collectAllElements(List<IModifiableElement> elements) {
	}
	
	/**
	 * Adds nothing, as this token has no child elements of its own.
	 */
	@Override
	protected void collectAllChildren(List<IModifiableChild> children) {
	}
	
	/**
	 * The base class is visited first, then this token's own values, in the same order as
	 * internalCollectProperties.
	 */
	@Override
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		super.acceptDiffVisitor(diffVisitor);
		diffVisitor.visitAttribute(this, "occurrence", getOccurrence());
		diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
		// The reference goes through the base acceptDiffVisitor overload rather than
		// visitAttribute because it is a node relation, not a plain value.
		acceptDiffVisitor(diffVisitor, "rangeRef", getRangeRef());
	}
	
	/**
	 * The annotation silences the analyzer warning about the unconfirmed cast in this method.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	@Override
	public boolean subTreeEquals(@CheckForNull IElement element) {
		// The base comparison runs first; the cast that follows relies on it having returned false
		// for null and for elements of other types.
		if (!super.subTreeEquals(element)) return false;
		IRangeToken other = (IRangeToken) element;
		// Each property is compared in turn and the first mismatch returns false; for example,
		// occurrences 1 and 2 stop here before the id is looked at.
		if (!subTreeEquals(getOccurrence(), other.getOccurrence())) return false;
		if (!subTreeEquals(getIdAttr(), other.getIdAttr())) return false;
		if (!subTreeEquals(getRangeRef(), other.getRangeRef())) return false;
		return true;
	}
	
	/**
	 * Called by the base class when the element must be written to a package; it runs a single
	 * create job through the given executor.
	 */
	@Override
	protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
		// The job creates a resource without defaults, typed by the fixed resource passed in here.
		CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("92ce0464-b27c-11e2-be8a-d181e2b613d4"));
		// Gives the new resource this element's id as its GUID, so the stored resource and the
		// in-memory element share one identity.
		createResourceJob.setResourceGuid((Resource) ObjectUtil.cast(getElementId(), Resource.class));
		writeJobExecutor.execute(createResourceJob);
	}
	
	@Override
	protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
		// Disposal removes the resource whose id is this element's id from the package, the
		// reverse of internalCreate.
		WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
		writeJobExecutor.execute(job);
	}
	
	/**
	 * Appends the three properties in a fixed order: occurrence, id attribute, node reference.
	 */
	@Override
	protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
		propertiesResult.add(fOccurrence);
		propertiesResult.add(fIdAttr);
		propertiesResult.add(fRangeRef);
	}
	
	/**
	 * Returns this so calls can be chained, as in setOccurrence(2).setIdAttr("a"); null is
	 * allowed.
	 */
	@Override
	public IModifiableRangeToken setOccurrence(@CheckForNull Integer element) {
		fOccurrence.set(element);
		return this;
	}
	
	@Override
	@CheckForNull
	public Integer getOccurrence() {
		return fOccurrence.get();
	}
	
	@Override
	public IModifiableRangeToken setIdAttr(@CheckForNull String element) {
		fIdAttr.set(element);
		return this;
	}
	
	@Override
	@CheckForNull
	public String getIdAttr() {
		return fIdAttr.get();
	}
	
	@Override
	public IModifiableRangeToken setRangeRef(@CheckForNull INode element) {
		fRangeRef.set(element);
		return this;
	}
	
	@Override
	@CheckForNull
	public INode getRangeRef() {
		return fRangeRef.get();
	}
	
	/**
	 * Reads the same relation as getRangeRef, so both getters always return the same node.
	 */
	@Override
	@CheckForNull
	public INode getIdRef() {
		return fRangeRef.get();
	}
	
	/**
	 * Same as cloning with a null parent.
	 */
	@Override
	public IModifiableRangeToken clone(ICloneContext context, boolean includeChildren) {
		return clone(context, null, includeChildren);
	}
	
	@Override
	public IModifiableRangeToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
		// The copy is made by the context's model, given the modifiable interface, this instance
		// as the source and the optional parent.
		return context.getModel().cloneElement(IModifiableRangeToken.class, context, this, parent, includeChildren);
	}
	
	/**
	 * Makes no copy: it asserts the model matches and returns this same instance.
	 */
	@Override
	public IModifiableRangeToken toModifiable(IModifiableModel model) {
		ModelHelper.assertSameModel(this, model);
		return this;
	}
	
	@Override
	public IModifiableRangeToken toModifiable(IModifiableElement element) {
		// Returns this after asserting that the given element has the same modification root.
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}
	
	/**
	 * Tests visitor interfaces from the range-token visitor down to the general token visitor; the
	 * first match wins, so a visitor that implements several gets only the most specific visit.
	 */
	@Override
	public void accept(ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableRangeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableRangeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableIdToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableIdToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableTypeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableTypeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IModifiableToken.IVoidVisitor) visitor).visit(this);
		}
		else
		{
			// Reached only when the visitor implements none of the six token visitor interfaces.
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Same dispatch order as the void form, but returns the chosen visit result; the casts to the
	 * generic visitor types are unchecked.
	 */
	@Override
	public <R> R accept(ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor<R> visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableRangeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableRangeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableIdToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableIdToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableTypeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableTypeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableToken.IVisitor<R>) visitor).visit(this);
		}
		else
		{
			// No matching visitor interface, so no result can be produced.
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Same order again, passing param unchanged to whichever visit method is chosen.
	 */
	@Override
	public <P, R> R accept(ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor<P,R> visitor, P param) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableRangeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableRangeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableIdToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableIdToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableTypeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableTypeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IModifiableToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else
		{
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Read-only counterpart of the modifiable void dispatch, trying the read-only token visitor
	 * interfaces in the same specific-to-general order.
	 */
	@Override
	public void accept(ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IRangeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IRangeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IIdToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IIdToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ISimpleTypeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.ISimpleTypeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ITypeToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.ITypeToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IInstanceToken.IVoidVisitor) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IVoidVisitor)
		{
			((ch.dalbenex.core.selector.token.IToken.IVoidVisitor) visitor).visit(this);
		}
		else
		{
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Read-only value-returning dispatch; its order matches the modifiable form.
	 */
	@Override
	public <R> R accept(ch.dalbenex.core.selector.metaelement.ITypeVisitor<R> visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IRangeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IRangeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IIdToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IIdToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ISimpleTypeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.ISimpleTypeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ITypeToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.ITypeToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IToken.IVisitor<R>) visitor).visit(this);
		}
		else
		{
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Read-only dispatch with a parameter; param is passed as it is to the matching visit.
	 */
	@Override
	public <P, R> R accept(ch.dalbenex.core.selector.metaelement.ITypeParamVisitor<P,R> visitor, P param) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IRangeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IRangeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IIdToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IIdToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ISimpleTypeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.ISimpleTypeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.ITypeToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.ITypeToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IInstanceToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IParamVisitor)
		{
			return ((ch.dalbenex.core.selector.token.IToken.IParamVisitor<P,R>) visitor).visit(this, param);
		}
		else
		{
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}
	
	/**
	 * Always returns the shared FACTORY, never a per-instance factory.
	 */
	@Override
	public IElementFactory<IModifiableRangeToken> getFactory() {
		return FACTORY;
	}
	
	/**
	 * The read-only interface type, as opposed to getModifiableInterface.
	 */
	@Override
	public Class<IRangeToken> getInterface() {
		return IRangeToken.class;
	}
	
	/**
	 * Returns the same class as FACTORY.getModifiableInterface.
	 */
	@Override
	public Class<IModifiableRangeToken> getModifiableInterface() {
		return IModifiableRangeToken.class;
	}
}
