/*
 * Routes patch callbacks to two targets. Statement add, modify and remove go to the statement
 * repository, while resource create and dispose go to the resource repository. Each call is
 * forwarded one-to-one with no checks, and any return values are discarded.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.container.IResourceModifiable;
import ch.dalbenex.core.container.IStatementModifiable;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;

/**
 * Applies a patch without the functionality as a job. The functionality is
 * executed immediately.
 */
public class ApplyPatchVisitor implements ISimplePatchVisitor {

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final IStatementModifiable fStatementRepo;
	/**
	 * Used only for create and dispose; all statement changes go to fStatementRepo.
	 */
	private final IResourceModifiable fResourceRepo;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// CONSTRUCTOR
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public ApplyPatchVisitor(IStatementModifiable statementRepo, IResourceModifiable resourceRepo) {
		fStatementRepo = statementRepo;
		fResourceRepo = resourceRepo;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// INTERFACE IMPLEMENTIERUNGEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void add(Statement statement, IStatementPosition position) {
		fStatementRepo.add(statement, position);
	}

	@Override
	public void modify(Statement oldStatement, Statement newStatement) {
		fStatementRepo.modify(oldStatement, newStatement);
	}

	@Override
	public void remove(Statement statement, IStatementPosition position) {
		// The position is dropped and only the statement is passed on, just as in ApplyPatchJob.
		fStatementRepo.remove(statement);
	}

	@Override
	public void create(ch.dalbenex.core.Package package_, INode resource) {
		fResourceRepo.create(package_, resource);
	}

	@Override
	public void dispose(ch.dalbenex.core.Package package_, INode resource) {
		fResourceRepo.dispose(package_, resource);
	}

}
