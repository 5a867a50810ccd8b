/*
 * Decides whether a type may be a root resource. An explicit allowed-root flag for the type, when
 * present, decides directly. Otherwise it checks every own-relation whose range is among the
 * type's superclasses. If any of those relations requires at least one object, the type is
 * rejected.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.log.Logger;

public class SelectIsAllowedRootType extends ReadJobNonNull<Boolean> {

	private final INode fClass;

	public SelectIsAllowedRootType(INode clazz) {
		super(true);
		fClass = clazz;
	}

	@Override
	protected Boolean doExecuteOn(ISelectable selectable) {
		Boolean allowedRootFlag = selectable.execute(new SelectAllowedRootFlag(fClass));
		// A null flag means no explicit setting, so the decision falls through to the ownership
		// check.
		if (allowedRootFlag != null) {
			return allowedRootFlag;
		}
		INodeSet superclasses = Select.superclasses(selectable, fClass);
		// The relations are found by their range, so a requirement declared on any superclass also
		// counts for this type.
		INodeList ownRelations = Select.subjectsForRelation(selectable, CorePackage.OwnRelation_range, superclasses);
		for (INode ownRelation : ownRelations) {
			// A minimum cardinality of 1 rejects the type at once; 0 lets the loop continue to the
			// next relation.
			if (Select.objectMinCard(selectable, ownRelation) > 0) {
				// The reason is only built and logged in debug mode, which avoids string building
				// otherwise.
				if (Logger.instance().inDebugMode()) {
					Logger.instance()
							.logInfo("Detected type '" + fClass + "' as non-rootresource due to '" + ownRelation
									+ "'");
				}
				return false;
			}
		}
		// This is reached when no relation demands an object, including the case of no
		// own-relations at all.
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fClass.hashCode();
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
		SelectIsAllowedRootType other = (SelectIsAllowedRootType) obj;
		if (!fClass.equals(other.fClass)) {
			return false;
		}
		return true;
	}

}
