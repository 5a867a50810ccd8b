/*
 * Write job that replays every simple patch of a stored IPatch against the modifiable it runs on,
 * mapping each visitor callback to the matching modifiable operation. A failure is logged when the
 * flag is set and then always rethrown. Equality and hashing cover the patch and the logging flag
 * but not the job name.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.ObjectUtil;

public class ApplyPatchJob extends WriteJob<NoResult> {

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final IPatch fDiff;

	/**
	 * When true, notifyFailure logs the throwable through Assert.logError before rethrowing it.
	 */
	private final boolean fLogErrors;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// KONSTRUKTOREN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public ApplyPatchJob(IPatch diff) {
		// Logging is on by default.
		this(diff, true);
	}

	public ApplyPatchJob(IPatch diff, boolean logErrors) {
		// No name is passed here, so the WriteJob no-argument constructor applies, unlike in the
		// three-argument form.
		fDiff = diff;
		fLogErrors = logErrors;
	}

	public ApplyPatchJob(IPatch diff, boolean logErrors, String name) {
		super(name);
		fLogErrors = logErrors;
		fDiff = diff;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// OVERRIDE METHODEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	/*
	 * designated implementation method of parent class WriteJob
	 */
	@Override
	protected
	NoResult doExecuteOn(final IModifiable modifiable) {
		fDiff.iterateAllPatches(new ISimplePatchVisitor() {

			@Override
			public void add(Statement statement, IStatementPosition position) {
				// The boolean result of add is ignored here, whereas AddStatement throws when add
				// returns false.
				modifiable.add(statement, position);
			}

			@Override
			public void modify(Statement statement, Statement newStatement) {
				modifiable.modify(statement, newStatement);
			}

			@Override
			public void remove(Statement statement, IStatementPosition position) {
				// The position is not passed on; removal needs only the statement.
				modifiable.remove(statement);
			}

			@Override
			public void create(ch.dalbenex.core.Package package_, INode resource) {
				modifiable.create(package_, resource);
			}

			@Override
			public void dispose(ch.dalbenex.core.Package package_, INode resource) {
				modifiable.dispose(package_, resource);
			}
			
		});
		return NoResult.NO_RESULT;
	}

	@Override
	public NoResult notifyFailure(Throwable t) {
		if (fLogErrors) {
			Assert.logError(t);
		}
		// Putting the call inside throw means this method never returns normally, even though its
		// declared type is NoResult.
		throw ObjectUtil.rethrow(t);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// HASH CODE & EQUALS & TO STRING
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		// Adds 7 when logging is on, so a patch with hash h gives h or h + 7 depending on the
		// flag, consistent with equals comparing both fields.
		return fDiff.hashCode() + (fLogErrors ? 7 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null || this.getClass() != obj.getClass()) { return false; }
		ApplyPatchJob other = (ApplyPatchJob) obj;
		if (!fDiff.equals(other.fDiff)) { return false; }
		if (fLogErrors != other.fLogErrors) { return false; }
		return true;
	}

}
