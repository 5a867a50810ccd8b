/*
 * Base for node-backed simple types that exposes their matching super- and subtypes and their
 * functions. Each query first selects nodes on the type-model executor held by the base class,
 * through a Select helper or a SelectFunctions job. It then hands the node collection to a
 * runnable, and the type system executes that runnable to turn the nodes into resolved types or
 * functions. The instance-model executor is not used in this class; subclasses such as RangeType
 * use it for instance queries.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.collection.ICollection;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NodeType extends NodeElementBase implements ISimpleType {

	/**
	 * Runnable that turns a collection of function nodes into IFunction objects through the type
	 * factory; the type system runs it through executeRunnable and returns its result.
	 */
	private static class ResolveFunctions
			extends IDependencyRunnableExecutor.CachedResultRunnable<IImmutableList<IFunction>> {

		/**
		 * The three inputs are final and together define this runnable's identity in equals and
		 * hashCode.
		 */
		private final ITypeSystem fTypeSystem;
		private final ITypeFactory fTypeFactory;
		private final ICollection<INode> fFunctions;

		private ResolveFunctions(final ITypeSystem typeSystem, final ITypeFactory typeFactory,
				final ICollection<INode> functions) {
			super(true);
			this.fTypeSystem = typeSystem;
			this.fTypeFactory = typeFactory;
			this.fFunctions = functions;
		}

		/**
		 * Two runnables are equal only if they have the same class and all three inputs are equal,
		 * which matches the fields hashed below, so equal runnables hash alike.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final ResolveFunctions other = (ResolveFunctions) obj;
			if (!this.fTypeSystem.equals(other.fTypeSystem)) {
				return false;
			}
			if (!this.fTypeFactory.equals(other.fTypeFactory)) {
				return false;
			}
			if (!this.fFunctions.equals(other.fFunctions)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.fTypeSystem.hashCode();
			result = prime * result + this.fTypeFactory.hashCode();
			result = prime * result + this.fFunctions.hashCode();
			return result;
		}

		/**
		 * Creates one function per node, in the collection's iteration order. Since a list is
		 * built, duplicate nodes give duplicate entries, and an empty collection yields an empty
		 * list.
		 */
		@Override
		@Nullable
		protected IImmutableList<IFunction> resultRun() {
			final ImmutableArrayList.Builder<IFunction> builder = ImmutableArrayList.builder();
			for (final INode function : this.fFunctions) {
				builder.add(this.fTypeFactory.createFunction(this.fTypeSystem, function));
			}
			return builder.createCollection();
		}
	}

	/**
	 * Counterpart of ResolveFunctions for types: each node is resolved with the type system's
	 * resolveSimpleType instead of the factory.
	 */
	private static class ResolveTypes
			extends IDependencyRunnableExecutor.CachedResultRunnable<IImmutableOrderedSet<ISimpleType>> {

		private final ITypeSystem fTypeSystem;
		private final ICollection<INode> fTypes;

		private ResolveTypes(final ITypeSystem typeSystem, final ICollection<INode> types) {
			super(true);
			this.fTypeSystem = typeSystem;
			this.fTypes = types;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final ResolveTypes other = (ResolveTypes) obj;
			if (!this.fTypeSystem.equals(other.fTypeSystem)) {
				return false;
			}
			if (!this.fTypes.equals(other.fTypes)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			// The seed is the class hash, so the value depends only on the runtime class and the
			// two inputs that equals compares.
			int result = this.getClass().hashCode();
			result = prime * result + this.fTypeSystem.hashCode();
			result = prime * result + this.fTypes.hashCode();
			return result;
		}

		@Override
		@Nullable
		protected IImmutableOrderedSet<ISimpleType> resultRun() {
			// Collected into an ordered set, so if two nodes resolve to equal types the type
			// should appear once, at the first node's position.
			final ImmutableOrderedSet.Builder<ISimpleType> builder = ImmutableOrderedSet.buildOrderedSet();
			for (final INode type : this.fTypes) {
				builder.add(this.fTypeSystem.resolveSimpleType(type));
			}
			return builder.createCollection();
		}

	}

	/**
	 * Used both to create functions and, in the constructor, to supply the two job executors.
	 */
	protected final ITypeFactory fTypeFactory;
	/**
	 * Executor for the instance model, separate from the type-model executor passed to the
	 * superclass.
	 */
	protected final IReadJobExecutor fInstanceJobExecutor;

	protected NodeType(final INode node, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
		super(node, typeSystem, typeFactory.getTypeModelJobExecutor());
		this.fTypeFactory = typeFactory;
		this.fInstanceJobExecutor = typeFactory.getInstanceModelJobExecutor();
	}

	/**
	 * Selects the supertype nodes of this type's id on the type-model executor and resolves them
	 * to simple types.
	 */
	@Override
	public IImmutableOrderedSet<ISimpleType> getMatchingSuperTypes() {
		return this.resolveTypes(Select.matchingSuperTypes(this.fTypeJobExecutor, this.getId()));
	}

	@Override
	public IImmutableOrderedSet<ISimpleType> getMatchingSubTypes() {
		return this.resolveTypes(Select.matchingSubTypes(this.fTypeJobExecutor, this.getId()));
	}

	/**
	 * Shared by the supertype and subtype queries; wrapping the nodes in a ResolveTypes runnable
	 * lets the type system execute the resolution.
	 */
	private IImmutableOrderedSet<ISimpleType> resolveTypes(final ICollection<INode> nodes) {
		return this.fTypeSystem.executeRunnable(new ResolveTypes(this.fTypeSystem, nodes));
	}

	/**
	 * Works in two steps: a SelectFunctions job picks this type's function nodes on the type-model
	 * executor, then a ResolveFunctions runnable converts them through the factory.
	 */
	@Override
	public IImmutableList<IFunction> getFunctions() {
		final INodeList functions = this.fTypeJobExecutor.execute(new SelectFunctions(this, this.fTypeSystem));
		return this.fTypeSystem.executeRunnable(new ResolveFunctions(this.fTypeSystem, this.fTypeFactory, functions));
	}

	/**
	 * Builds the function directly from the given node through the factory; the SelectFunctions
	 * query used by getFunctions is not consulted.
	 */
	@Nonnull
	@Override
	public IFunction getFunction(final INode id) {
		return this.fTypeFactory.createFunction(this.fTypeSystem, id);
	}

	/**
	 * Same as getFunctions, but the selection runs for a ListType built around this type instead
	 * of for this type itself.
	 */
	@Override
	public IImmutableList<IFunction> getListFunctions() {
		final INodeList functions = this.fTypeJobExecutor
				.execute(new SelectFunctions(new ListType(this), this.fTypeSystem));
		return this.fTypeSystem.executeRunnable(new ResolveFunctions(this.fTypeSystem, this.fTypeFactory, functions));
	}

	@Override
	public IFunction getListFunction(final INode id) {
		// Identical to getFunction: the factory call is the same whether or not the id names a
		// list function.
		return this.fTypeFactory.createFunction(this.fTypeSystem, id);
	}

}
