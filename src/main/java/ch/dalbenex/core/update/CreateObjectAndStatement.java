/*
 * A write job that adds one statement for a given subject and predicate in a package and returns
 * it. If Select.isOwnRelation says the predicate is not an own relation, the object is a Literal
 * made from the optional name. Otherwise a range class is chosen and
 * Update.createAndInitializeResource builds the object, after which the statement is looked up
 * again by subject, predicate and resource. equals and hashCode use every field except the
 * context.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class CreateObjectAndStatement extends WriteJob<Statement> {

	private final IUpdateContext fContext;
	private final Package fPackage;
	private final INode fSubject;
	private final INode fPredicate;
	private final IStatementPosition fAddPosition;
	/**
	 * Used only as the literal's text; null is turned into an empty string in createLiteral.
	 */
	@CheckForNull
	private final String fName;

	public CreateObjectAndStatement(final IUpdateContext context, final Package packge, final INode subject,
			final INode predicate, final IStatementPosition addPosition) {
		// Delegates with a null name, so in the literal case the object gets empty text.
		this(context, packge, subject, predicate, addPosition, null);
	}

	public CreateObjectAndStatement(final IUpdateContext context, final Package packge, final INode subject,
			final INode predicate, final IStatementPosition addPosition, @CheckForNull final String name) {
		super("Add Statement");
		fContext = context;
		fPackage = packge;
		fSubject = subject;
		fPredicate = predicate;
		fAddPosition = addPosition;
		fName = name;
	}

	@CheckForNull
	@Override
	protected Statement doExecuteOn(final IModifiable modifiable) {
		if (!Select.isOwnRelation(modifiable, fPredicate)) {
			// Predicate is not an own relation: the object is a literal
			final INode literal = createLiteral();
			return Update.createStatement(modifiable, fPackage, fSubject, fPredicate, literal, fAddPosition);
		}

		// Predicate is an own relation: create and initialize a new resource
		final INode klass = getConcreteRangeClass(modifiable);
		// If no class comes back from the selection, the job stops and returns null without
		// creating a resource.
		if (klass == null) { return null; }

		final Resource resource = Update.createAndInitializeResource(modifiable, fPackage, klass, fSubject, fPredicate, fAddPosition);
		// The creation call yields the resource, not the statement, so the statement linking
		// subject, predicate and resource is fetched afterwards.
		final Statement statement = Select.statementOrNull(modifiable, fSubject, fPredicate, resource);
		return ObjectUtil.checkForNull(statement);
	}

	private INode createLiteral() {
		final String name = fName == null ? "" : fName;
		return new Literal(name);
	}

	@CheckForNull
	@SuppressWarnings("synthetic-access")
	private INode getConcreteRangeClass(final ISelectable selectable) {
		final INodeSet allowedRangeTypes = Select.allowedRangeTypes(selectable, fSubject, fPredicate);
		// With exactly one allowed type (size 1) it is taken without asking. With zero or several
		// types, the update context shows a selection for the user to choose from.
		if (allowedRangeTypes.size() == 1) { return allowedRangeTypes.get(0); }

		return fContext.showNodeSelection(selectable, allowedRangeTypes, "Type Selection", "Choose the type of the new object:");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name counts as 0 here. The other fields are dereferenced directly, so they must
		// not be null.
		result = prime * result + ((fName == null) ? 0 : fName.hashCode());
		result = prime * result + fPackage.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fSubject.hashCode();
		result = prime * result + fAddPosition.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateObjectAndStatement other = (CreateObjectAndStatement) obj;
		// The name may be null, so it is compared with objectEquals rather than equals.
		if (!ObjectUtil.objectEquals(fName, other.fName)) return false;
		if (!fPackage.equals(other.fPackage)) return false;
		if (!fPredicate.equals(other.fPredicate)) return false;
		if (!fSubject.equals(other.fSubject)) return false;
		if (!fAddPosition.equals(other.fAddPosition)) return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("CreateObjectAndStatement [context=");
		// The context is printed here even though equals and hashCode ignore it.
		builder.append(fContext);
		builder.append(", package=");
		builder.append(fPackage);
		builder.append(", subject=");
		builder.append(fSubject);
		builder.append(", predicate=");
		builder.append(fPredicate);
		builder.append(", addPosition=");
		builder.append(fAddPosition);
		builder.append(", name=");
		builder.append(fName);
		builder.append("]");
		return builder.toString();
	}
}
