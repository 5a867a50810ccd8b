/*
 * Wraps a node that may be absent, together with the read executor used to query it, and offers
 * chainable navigation along relations and attributes. A missing node makes the wrapper invalid.
 * Navigation calls then return an invalid node, an empty sequence or an invalid statement, so a
 * chain can continue without null checks. Value calls such as stringValue, booleanValue, name,
 * objectExists and subjectExists assert validity and fail instead. Sequences of nodes are built
 * through FluentSequence with a NodeFactory bound to the same executor.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.collection.JavaListAdapter;

import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * provides simple access to selectable nodes
 */
public final class FluentNode {

	//=========================================================================
	// constants
	//=========================================================================
	private static final String NOT_VALID = "FluentNode not valid";

	//=========================================================================
	// variables
	//=========================================================================
	private final IReadJobExecutor fReadExecutor;
	/**
	 * Null marks an invalid wrapper, as tested by valid.
	 */
	@Nullable private final INode fNode;

	//=========================================================================
	// inner classes
	//=========================================================================

	public static class NodeFactory implements IFluentFactory<FluentNode, INode>{

		//=========================================================================
		// variables
		//=========================================================================
		private final IReadJobExecutor fReadExecutor;

		//=========================================================================
		// constructor
		//=========================================================================
		public NodeFactory(final IReadJobExecutor readExecutor) {
			fReadExecutor = readExecutor;
		}

		//=========================================================================
		// method from superclass
		//=========================================================================

		@Override
		public FluentNode create(final INode raw) {
			// Each call makes a new wrapper bound to the factory's executor; a null raw node
			// yields an invalid one.
			return new FluentNode(fReadExecutor, raw);
		}

	}

	//=========================================================================
	// public operations methods
	//=========================================================================

	public static FluentNode start(final IReadJobExecutor readExecutor, final INode node) {
		// Only the executor is checked; a null node is accepted and gives an invalid wrapper, just
		// as invalid does explicitly.
		Assert.assertNotNull(readExecutor);
		return new FluentNode(readExecutor, node);
	}

	public static FluentNode invalid(final IReadJobExecutor readExecutor) {
		Assert.assertNotNull(readExecutor);
		return new FluentNode(readExecutor, null);
	}

	/**
	 * The nodes are wrapped lazily, so each element becomes a FluentNode only when it is read from
	 * the sequence.
	 */
	public static FluentSequence<FluentNode, INode> start(final IReadJobExecutor readExecutor, final IList<INode> nodes) {
		Assert.assertNotNull(readExecutor);
		return new FluentSequence<FluentNode, INode>(nodes, new NodeFactory(readExecutor));
	}

	// constructor
	//=========================================================================

	protected FluentNode(final IReadJobExecutor readExecutor, @Nullable final INode node) {
		fReadExecutor = readExecutor;
		fNode = node;
	}

	public boolean valid() {
		if ( fNode != null ) {
			return true;
		}
		return false;
	}

	public INode node() {
		return fNode;
	}

	public IReadJobExecutor readExecutor() {
		return fReadExecutor;
	}

	public IFluentFactory<FluentNode, INode> factory() {
		return new NodeFactory(fReadExecutor);
	}

	@CheckForNull
	public String stringValue() {
		Assert.assertTrue(NOT_VALID, valid());
		return LiteralUtil.getStringValue(fNode);
	}

	public boolean booleanValue() {
		Assert.assertTrue(NOT_VALID, valid());
		final Boolean result = LiteralUtil.getBooleanValue(fNode);
		// The literal must hold a boolean; a missing value fails this assertion before the
		// unboxing on return, which would otherwise throw a NullPointerException.
		Assert.assertNotNull(result);
		return result;
	}

	public String name() {
		Assert.assertTrue(NOT_VALID, valid());
		return Select.simpleName(fReadExecutor, fNode);
	}

	public boolean objectExists(final INode predicate) {
		Assert.assertTrue(NOT_VALID, valid());
		if ( objectForPredicateOrNull(predicate) != null ) {
			return true;
		}
		return false;
	}

	public FluentNode object(final INode predicate) {
		if ( !valid() ) {
			return this;
		}
		// An absent object gives an invalid wrapper rather than null, so the chain can go on.
		final INode object = objectForPredicateOrNull(predicate);
		return new FluentNode(fReadExecutor, object);
	}

	@CheckForNull
	private INode objectForPredicateOrNull(final INode predicate) {
		// Predicates typed as Attribute are read through the attribute lookup; every other
		// predicate is treated as a relation.
		if ( Select.isTypeOf(fReadExecutor, predicate, CorePackage.Attribute) ) {
			return Select.objectForAttributeOrNull(fReadExecutor, predicate, fNode);
		}
		return Select.objectForRelationOrNull(fReadExecutor, predicate, fNode);
	}

	public IFluentSequence<FluentNode, INode> objects(final INode predicate) {
		if ( !valid() ) {
			return new FluentSequence<FluentNode, INode>(new FastList<INode>(), factory());
		}
		// Unlike object, this uses only the relation lookup and has no attribute branch.
		return new FluentSequence<FluentNode, INode>(Select.objectsForRelation(fReadExecutor, predicate, fNode), factory());
	}

	public boolean subjectExists(final INode predicate) {
		Assert.assertTrue(NOT_VALID, valid());
		if ( Select.subjectForRelationOrNull(fReadExecutor, predicate, fNode) != null ) {
			return true;
		}
		return false;

	}
	public FluentNode subject(final INode predicate) {
		// Takes the first subject after the sort in subjects, so when there are several subjects
		// the choice follows Resource.RESOURCE_COMPARATOR rather than lookup order; with no
		// subject the result is an invalid node bound to the same executor.
		final IFluentSequence<FluentNode, INode> subjects = subjects(predicate);
		if ( subjects.isEmpty() ) {
			return invalid(fReadExecutor);
		}
		return subjects.get(0);
	}

	public IFluentSequence<FluentNode, INode> subjects(final INode predicate) {
		if ( !valid() ) {
			return new FluentSequence<FluentNode, INode>(new FastList<INode>(), factory());
		}
		return new FluentSequence<FluentNode, INode>(sortByGuid(Select.subjectsForRelation(fReadExecutor, predicate, fNode)), factory());
	}

	private static IList<INode> sortByGuid(final IList<INode> nodes) {
		// Collects the nodes into a java.util.List sorted by Resource.RESOURCE_COMPARATOR and
		// adapts it back to IList.
		final List<INode> nodeList = CollectionUtil.asSortedList(nodes, Resource.RESOURCE_COMPARATOR);
		return new JavaListAdapter<INode>(nodeList);
	}

	public FluentStatement statement(final INode predicate) {
		if ( !valid() ) {
			return FluentStatement.start(fReadExecutor, (Statement)null);
		}
		// Takes whichever statement the lookup yields first, with no sorting as in subject; when
		// none exists, an invalid statement wrapper is returned.
		final Iterator<Statement> iterator = Select.statementsForRelation(fReadExecutor, predicate, fNode).iterator();
		if ( iterator.hasNext() ) {
			return FluentStatement.start(fReadExecutor, iterator.next());
		}
		return FluentStatement.start(fReadExecutor, (Statement)null);
	}

	public IFluentSequence<FluentStatement, Statement> statements(final INode predicate) {
		if ( !valid() ) {
			return new FluentSequence<FluentStatement, Statement>(new FastList<Statement>(), new FluentStatement.StatementFactory(fReadExecutor));
		}
		return new FluentSequence<FluentStatement, Statement>(new FastList<Statement>(Select.statementsForRelation(fReadExecutor, predicate, fNode)), new FluentStatement.StatementFactory(fReadExecutor));
	}

	public FluentNode owner() {
		if ( !valid() ) {
			return this;
		}
		// A node without an owner gives an invalid wrapper.
		final INode owner = Select.ownerOrNull(fReadExecutor, fNode);
		return new FluentNode(fReadExecutor, owner);
	}

	//=========================================================================
	// common object interface
	//=========================================================================
	@Override
	public int hashCode() {
		// Every invalid wrapper hashes to 0 and equals every other invalid wrapper; the executor
		// plays no part in hashing or equality.
		return (fNode == null) ? 0 : fNode.hashCode();
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value= {"EQ_CHECK_FOR_OPERAND_NOT_COMPATIBLE_WITH_THIS"})
	public boolean equals(final Object obj) {
		// A raw node can never equal a wrapper because the classes differ, so the comparison is
		// rejected by an assertion; the annotation suppresses the matching FindBugs warning.
		Assert.assertFalse("You are comparing FluentNode with INode! You must use fluent.node().equals(inode) instead", obj instanceof INode);
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		final FluentNode other = (FluentNode) obj;
		if ( fNode == null ) {
			if ( other.fNode != null ) {
				return false;
			}
		} else if ( !fNode.equals(other.fNode) ) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		if ( valid() ) {
			// A valid wrapper prints its simple name, which runs a read through the executor.
			return name();
		}
		return "invalid";
	}

}
