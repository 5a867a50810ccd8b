/*
 * Wraps a CreateObjectAndStatement job and returns only the object of the statement it creates, or
 * null when no statement is created.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;

import javax.annotation.CheckForNull;

public class CreateObject extends WriteJob<INode> {

	/**
	 * The only state; equality, hashing and toString all come from this delegate.
	 */
	private final WriteJob<Statement> fCreateObjectAndStatement;

	public CreateObject(final IUpdateContext context, final Package packge, final INode subject, final INode predicate,
			final IStatementPosition addPosition) {
		// The same as the next constructor, with no name.
		this(context, packge, subject, predicate, addPosition, null);
	}

	public CreateObject(final IUpdateContext context, final Package packge, final INode subject, final INode predicate,
			final IStatementPosition addPosition, @CheckForNull final String name) {
		super("Create Object");
		fCreateObjectAndStatement = new CreateObjectAndStatement(context, packge, subject, predicate, addPosition,
				name);
	}

	@CheckForNull
	@Override
	protected INode doExecuteOn(final IModifiable modifiable) {
		final Statement st = modifiable.execute(fCreateObjectAndStatement);
		// A null statement from the delegate is passed on as a null object.
		if (st == null) { return null; }
		return st.object();
	}

	@Override
	public int hashCode() {
		return fCreateObjectAndStatement.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateObject other = (CreateObject) obj;
		if (!fCreateObjectAndStatement.equals(other.fCreateObjectAndStatement)) return false;
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("CreateObject [").append(fCreateObjectAndStatement.toString()).append("]").toString();
	}
}
