/*
 * Serves as the base for type-system elements backed by a model node, answering name, full name,
 * namespace, package, existence and comment queries through Select reads on that node. Each query
 * has one form using the stored type-model executor and one taking an explicit executor, and the
 * first delegates to the second. Full name and namespace need the node's main package, and a
 * missing element falls back to its simple name or an empty namespace. A nested read-job base lets
 * subclasses define property jobs whose equality includes both the property node and the enclosing
 * element. Elements are equal when class, node, executor and type system match.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.INodeElement;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.util.LiteralUtil;

import javax.annotation.CheckForNull;

public class NodeElementBase implements INodeElement {
	
	/**
	 * Read job for one property node of the enclosing element; the outer instance takes part in
	 * equality, so jobs for the same property on different elements are never equal.
	 */
	abstract protected class AbstractNodeElementPropertyJob<T> extends ReadJobCheckForNull<T> {
		
		protected final INode fPropertyNode;

		protected AbstractNodeElementPropertyJob(final INode node) {
			super(true);
			fPropertyNode = node;
		}
		
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final AbstractNodeElementPropertyJob<?> other = (AbstractNodeElementPropertyJob<?>) obj;
			if (!fPropertyNode.equals(other.fPropertyNode)) {
				return false;
			}
			// Compares the enclosing elements using NodeElementBase.equals, which checks node,
			// executor and type system.
			if (!getOutterType().equals(other.getOutterType())) {
				return false;
			}
			return true;
		}

		/**
		 * Gives access to the enclosing instance so that another job's outer element can be
		 * compared.
		 */
		private Object getOutterType() {
			return NodeElementBase.this;
		}

		@Override
		protected int calculateHashCode() {
			// Mirrors equals: the class, property node and outer element are combined with prime
			// 31.
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fPropertyNode.hashCode();
			result = prime * result + getOutterType().hashCode();
			return result;
		}
		
	}
	
	/**
	 * The model node this element stands for, which getId returns.
	 */
	protected final INode fNode;
	
	protected final ITypeSystem fTypeSystem;
	
	protected final IReadJobExecutor fTypeJobExecutor;

	protected NodeElementBase(final INode node, final ITypeSystem typeSystem, final IReadJobExecutor typeModelJobExecutor) {
		fNode = node;
		fTypeSystem = typeSystem;
		fTypeJobExecutor = typeModelJobExecutor;
	}

	@Override
	public final INode getId() {
		return fNode;
	}
	
	@Override
	public String getName() {
		return getName(fTypeJobExecutor);
	}
	
	@Override
	public String getName(final IReadJobExecutor readJobExecutor) {
		return Select.simpleName(readJobExecutor, fNode);
	}
	
	@Override
	public String getFullName() {
		return getFullName(fTypeJobExecutor);
	}
	
	@Override
	public String getFullName(final IReadJobExecutor readJobExecutor) {
		// A missing node has no package, so its simple name is returned instead of reaching the
		// exception in getPackagedResource.
		if (!exists(readJobExecutor)) {
			return getName(readJobExecutor);
		}
		return Select.fullName(readJobExecutor, getPackagedResource(readJobExecutor));
	}
	
	/**
	 * Pairs the node with its main package; callers must confirm existence first, or an
	 * IllegalStateException is thrown when no package is found.
	 */
	private PackagedResource getPackagedResource(final IReadJobExecutor readJobExecutor) throws IllegalStateException {
		final ch.dalbenex.core.Package pkg = getPackage(readJobExecutor);
		if (pkg == null) {
			throw new IllegalStateException("resource " +  fNode + " doesn't exist");
		}
		return new PackagedResource(pkg, fNode);
	}
	
	@Override
	public String getNameSpace() {
		return getNameSpace(fTypeJobExecutor);
	}
	
	@Override
	public String getNameSpace(final IReadJobExecutor readJobExecutor) {
		// A missing element yields an empty namespace instead of reaching the exception in
		// getPackagedResource.
		if (!this.exists()) {
			return "";
		}
		return Select.namespace(readJobExecutor, getPackagedResource(readJobExecutor));
	}
	
	@Override
	@CheckForNull
	public final ch.dalbenex.core.Package getPackage() {
		return getPackage(fTypeJobExecutor);
	}
	
	@Override
	@CheckForNull
	public final ch.dalbenex.core.Package getPackage(final IReadJobExecutor readJobExecutor) {
		return Select.mainPackage(readJobExecutor, fNode);
	}

	@Override
	public boolean exists() {
		return exists(fTypeJobExecutor);
	}
	
	@Override
	public boolean exists(final IReadJobExecutor readJobExecutor) {
		return Select.exists(readJobExecutor, fNode);
	}

	@CheckForNull
	@Override
	public String getComment() {
		final INode comment = Select.objectForAttributeOrNull(fTypeJobExecutor, CorePackage.Commentable_comment, fNode);
		// Returns null when there is no comment attribute; otherwise it returns the comment
		// literal's string value.
		if (comment == null) {
			return null;
		}
		return LiteralUtil.getStringValue(comment);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Two elements are equal only when the same class wraps the same node with the same
		// executor and type system.
		final NodeElementBase other = (NodeElementBase) obj;
		if (!fNode.equals(other.fNode)) {
			return false;
		}
		if (!fTypeJobExecutor.equals(other.fTypeJobExecutor)) {
			return false;
		}
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Includes the class so that different subclasses wrapping the same node usually hash
		// apart, matching the getClass test in equals.
		int result = getClass().hashCode();
		result = prime * result + fNode.hashCode();
		result = prime * result + fTypeJobExecutor.hashCode();
		result = prime * result + fTypeSystem.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[ fNode= " +  fNode + "]";
	}

}
