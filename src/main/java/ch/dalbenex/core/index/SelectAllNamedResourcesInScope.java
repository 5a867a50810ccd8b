/*
 * Read job that first selects the classes with named instances of Resource, then the statements in
 * the scope that point at those classes through Resource_typeOf, and returns the subjects of those
 * statements. Equality and hashing depend only on the scope, so two jobs for equal scopes act as
 * the same cache key.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectNamedInstances;
import ch.dalbenex.core.select.SelectToMeStatementsForRelationInScope;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.util.NodeUtil;

/**
 * Selects the resources of the scope whose type has a name aspect.
 */
public class SelectAllNamedResourcesInScope extends ReadJobNonNull<INodeSet> {

	private final IResourceScope fScope;

	public SelectAllNamedResourcesInScope(final IResourceScope scope) {
		// Passing true allows the result of this job to be cached.
		super(true);
		fScope = scope;
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		final INodeSet namedClasses = selectable.execute(new SelectNamedInstances.SelectNamedClasses(CorePackage.Resource));
		return NodeUtil.extractSubjectSet(selectable.execute(new SelectToMeStatementsForRelationInScope(fScope,
				CorePackage.Resource_typeOf, namedClasses)));
	}

	@Override
	protected int calculateHashCode() {
		// Hashes the class and the scope, the same fields that equals compares.
		return 31 * getClass().hashCode() + fScope.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return fScope.equals(((SelectAllNamedResourcesInScope) obj).fScope);
	}

}
