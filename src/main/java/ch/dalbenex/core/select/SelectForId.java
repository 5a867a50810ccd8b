/*
 * Looks up a statement by package and node id, passing both straight to the selectable's forId.
 * The result is annotated as possibly null, so callers must handle a missing statement. Equality
 * and hashing cover both the id and the package, so two jobs match only when both agree.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.ReadJobCheckForNull;

import javax.annotation.CheckForNull;

public class SelectForId extends ReadJobCheckForNull<Statement> {

	private final INodeId fStatementId;
	private final Package fPackage;

	public SelectForId(Package pkg, INodeId statementId) {
		super(false);
		fPackage = pkg;
		fStatementId = statementId;
	}

	@Override
	@CheckForNull
	protected Statement doExecuteOn(ISelectable selectable) {
		return selectable.forId(fPackage, fStatementId);
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fStatementId.hashCode();
		result = prime * result + fPackage.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The null and class checks are combined, so a subclass instance never equals this job.
		if (obj == null || !getClass().equals(obj.getClass())) {
			return false;
		}
		SelectForId other = (SelectForId) obj;
		if (!fStatementId.equals(other.fStatementId)) {
			return false;
		}
		if (!fPackage.equals(other.fPackage)) {
			return false;
		}
		return true;
	}
}
