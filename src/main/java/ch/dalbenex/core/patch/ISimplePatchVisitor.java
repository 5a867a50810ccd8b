/*
 * Receives one callback for each kind of simple patch, and each simple patch's accept calls
 * exactly one of these methods. Stub does nothing in every method, so a visitor can extend it and
 * override only the callbacks it needs. DUMMY is a shared Stub for callers that must pass a
 * visitor but want nothing to happen.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface ISimplePatchVisitor {
	
	public class Stub implements ISimplePatchVisitor {

		@Override
		public void add(final Statement statement, final IStatementPosition position) {
		}

		@Override
		public void create(final ch.dalbenex.core.Package package_, final INode resource) {
		}

		@Override
		public void dispose(final ch.dalbenex.core.Package package_, final INode resource) {
		}

		@Override
		public void modify(final Statement oldStatement, final Statement newStatement) {
		}

		@Override
		public void remove(final Statement statement, final IStatementPosition position) {
		}
		
	}
	
	/**
	 * Shared no-op visitor; visiting with it changes nothing.
	 */
	public static final ISimplePatchVisitor DUMMY = new Stub();
	
	void add(Statement statement, IStatementPosition position);

	void modify(final Statement oldStatement, final Statement newStatement);

	void remove(final Statement statement, IStatementPosition position);

	void create(ch.dalbenex.core.Package package_, INode resource);

	void dispose(ch.dalbenex.core.Package package_, INode resource);

}
