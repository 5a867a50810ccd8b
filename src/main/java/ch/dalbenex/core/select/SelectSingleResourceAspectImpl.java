package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.collection.IMap;

import java.util.Iterator;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Selects the single aspect implementation of an aspect interface declared (via
 * {@link CorePackage#AspectProvider_aspect}) on the declaring resources of a start resource.
 */
public abstract class SelectSingleResourceAspectImpl<T> extends ReadJobCheckForNull<SelectSingleResourceAspectImpl.DeclaredAspectImpl> {

	/**
	 * An aspect implementation together with the resource declaring it.
	 */
	@Immutable
	public static final class DeclaredAspectImpl {

		private final INode fDeclaringResource;
		private final PackagedResource fPackagedAspectImpl;

		public DeclaredAspectImpl(final INode declaringResource, final PackagedResource packagedAspectImpl) {
			fDeclaringResource = declaringResource;
			fPackagedAspectImpl = packagedAspectImpl;
		}

		public INode getDeclaringResource() {
			return fDeclaringResource;
		}

		public PackagedResource getPackagedAspectImpl() {
			return fPackagedAspectImpl;
		}

		public INode getAspectImpl() {
			return fPackagedAspectImpl.getResource();
		}

		@Override
		public int hashCode() {
			return 31 * fDeclaringResource.hashCode() + fPackagedAspectImpl.hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof DeclaredAspectImpl)) {
				return false;
			}
			final DeclaredAspectImpl other = (DeclaredAspectImpl) obj;
			return fDeclaringResource.equals(other.fDeclaringResource) && fPackagedAspectImpl.equals(other.fPackagedAspectImpl);
		}

		@Override
		public String toString() {
			return "DeclaredAspectImpl[" + fDeclaringResource + "," + fPackagedAspectImpl + "]";
		}
	}

	private final INode fResource;
	private final Class<T> fAspectInterface;
	private final boolean fForInstance;

	/**
	 * @param forInstance whether the aspect is searched for instances (of the resource) or for the resource itself.
	 */
	protected SelectSingleResourceAspectImpl(final INode resource, final Class<T> aspectInterface, final boolean forInstance) {
		super(true);
		fResource = resource;
		fAspectInterface = aspectInterface;
		fForInstance = forInstance;
	}

	public Class<T> getAspectInterface() {
		return fAspectInterface;
	}

	protected abstract INodeSet getDeclaringResources(ISelectable selectable, INode resource);

	protected abstract Iterator<Statement> createAspectImplIterator(IStatementSet aspectStatements);

	/**
	 * @return the first aspect implementation (in the order of {@link #createAspectImplIterator(IStatementSet)})
	 *         of an aspect interface with the given merge strategy, or <code>null</code>.
	 */
	@CheckForNull
	protected DeclaredAspectImpl findAspectImpl(final ISelectable selectable, final INode mergeStrategy) {
		final IMap<INode, INode> mergeStrategyMap = selectable.execute(new SelectAspectIfMergeStategies(fAspectInterface));
		final INodeSet resources = getDeclaringResources(selectable, fResource);
		final IStatementSet aspects = Select.statementsForRelation(selectable, CorePackage.AspectProvider_aspect, resources);
		final Iterator<Statement> itStatements = createAspectImplIterator(aspects);
		while (itStatements.hasNext()) {
			final DeclaredAspectImpl aspectImpl = getAspectImpl(selectable, mergeStrategyMap, itStatements.next(), mergeStrategy, fForInstance);
			if (aspectImpl != null) {
				return aspectImpl;
			}
		}
		return null;
	}

	/**
	 * @param mergeStrategyMap the aspect interface resources of the searched Java interface, each with its merge strategy.
	 * @param aspectStatement a statement (declaring resource, AspectProvider_aspect, aspect implementation).
	 * @param expectedMergeStrategy the merge strategy the implemented interface must have, or null for any.
	 * @return the aspect implementation if it implements one of the interfaces with the expected merge strategy
	 *         and the interface's forInstances flag equals <code>forInstance</code>; <code>null</code> otherwise.
	 */
	@CheckForNull
	public static DeclaredAspectImpl getAspectImpl(final ISelectable selectable, final IMap<INode, INode> mergeStrategyMap,
			final Statement aspectStatement, @CheckForNull final INode expectedMergeStrategy, final boolean forInstance) {
		final INode aspectImpl = aspectStatement.object();
		for (final INode aspectIf : Select.objectsForRelation(selectable, CorePackage.AbstractAspectImplementation_implements, aspectImpl)) {
			final INode mergeStrategy = mergeStrategyMap.get(aspectIf);
			if (mergeStrategy == null) {
				continue;
			}
			if (expectedMergeStrategy != null && !expectedMergeStrategy.equals(mergeStrategy)) {
				continue;
			}
			if (forInstance != Select.valueForBooleanAttribute(selectable, CorePackage.AspectInterface_forInstances, aspectIf, false)) {
				continue;
			}
			return new DeclaredAspectImpl(aspectStatement.subject(), new PackagedResource(aspectStatement.getPackage(), aspectImpl));
		}
		return null;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fAspectInterface.hashCode();
		result = prime * result + (fForInstance ? 1231 : 1237);
		result = prime * result + fResource.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SelectSingleResourceAspectImpl<?> other = (SelectSingleResourceAspectImpl<?>) obj;
		return fAspectInterface.equals(other.fAspectInterface) && fForInstance == other.fForInstance && fResource.equals(other.fResource);
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + fResource + "," + fAspectInterface.getName() + "," + fForInstance + ")";
	}
}
