/*
 * Wraps a statement that may be absent, together with a read executor, and turns its subject,
 * predicate and object into FluentNode wrappers bound to the same executor. Unlike FluentNode it
 * has no valid method, so callers test statement() for null, and the three part accessors assert
 * that a statement is present. Sequences of statements go through FluentSequence with a
 * StatementFactory.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.IList;

import javax.annotation.CheckForNull;

public final class FluentStatement {

	//=========================================================================
	// constants
	//=========================================================================
	private static final String NOT_VALID = "FluentStatement not valid";

	//=========================================================================
	// variables
	//=========================================================================
	private final IReadJobExecutor fReadExecutor;
	/**
	 * Null marks an invalid wrapper, such as the one FluentNode.statement returns when no
	 * statement matches.
	 */
	@CheckForNull private final Statement fStatement;

	//=========================================================================
	// inner classes
	//=========================================================================

	public static class StatementFactory implements IFluentFactory<FluentStatement, Statement>{

		//=========================================================================
		// variables
		//=========================================================================
		private final IReadJobExecutor fReadExecutor;

		//=========================================================================
		// constructor
		//=========================================================================
		public StatementFactory(final IReadJobExecutor readExecutor) {
			fReadExecutor = readExecutor;
		}

		//=========================================================================
		// method from superclass
		//=========================================================================

		@Override
		public FluentStatement create(final Statement raw) {
			// Goes through start, so the executor is asserted non-null on every creation; a null
			// statement gives an invalid wrapper.
			return FluentStatement.start(fReadExecutor, raw);
		}

	}

	//=========================================================================
	// public operations methods
	//=========================================================================

	public static FluentStatement start(final IReadJobExecutor readExecutor, @CheckForNull final Statement statement) {
		// Only the executor is checked; a null statement is allowed.
		Assert.assertNotNull(readExecutor);
		return new FluentStatement(readExecutor, statement);
	}

	public static FluentSequence<FluentStatement, Statement> start(final IReadJobExecutor readExecutor, final IList<Statement> statements) {
		Assert.assertNotNull(readExecutor);
		return new FluentSequence<FluentStatement, Statement>(statements, new StatementFactory(readExecutor));
	}

	// constructor
	//=========================================================================

	private FluentStatement(final IReadJobExecutor readExecutor, @CheckForNull final Statement node) {
		fReadExecutor = readExecutor;
		fStatement = node;
	}

	@CheckForNull
	public Statement statement() {
		return fStatement;
	}

	public IReadJobExecutor readExecutor() {
		return fReadExecutor;
	}

	public IFluentFactory<FluentStatement, Statement> factory() {
		// Returns a new factory on each call, bound to this wrapper's executor.
		return new StatementFactory(fReadExecutor);
	}

	public FluentNode object() {
		Assert.assertTrue(NOT_VALID, fStatement != null);
		// If the statement's object is null, the result is an invalid FluentNode, because start
		// does not reject null nodes.
		return FluentNode.start(fReadExecutor, fStatement.object());
	}

	public FluentNode predicate() {
		Assert.assertTrue(NOT_VALID, fStatement != null);
		return FluentNode.start(fReadExecutor, fStatement.predicate());
	}

	public FluentNode subject() {
		Assert.assertTrue(NOT_VALID, fStatement != null);
		return FluentNode.start(fReadExecutor, fStatement.subject());
	}

	@Override
	public String toString() {
		if ( fStatement != null ) {
			// Each part prints through FluentNode.toString, so the statement shows as three names
			// in parentheses, each read through the executor; for example, subject a, predicate p
			// and object b give (a,p,b).
			return "(" + subject() + "," + predicate() + "," + object() + ")";
		}
		return "invalid";
	}


}
