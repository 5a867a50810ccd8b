package ch.dalbenex.core;

import javax.annotation.CheckForNull;

import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.id.NodeIdFactoryProvider;
import ch.dalbenex.core.patch.IStatementPosition;
import net.jcip.annotations.Immutable;

/**
 * A subject-predicate-object triple in a package. Identified by its id and package
 * ({@link #equals(Object)}); {@link #deepEquals(Statement)} compares all fields.
 */
@Immutable
public final class Statement {

	private final INodeId fId;
	private final Package fPackage;
	private final INode fSubject;
	private final INode fPredicate;
	private final INode fObject;
	private final Relationship fRelationship;

	public Statement(final INodeId id, final Package pkg, final INode subject, final INode predicate, final INode object,
			final Relationship relationship) {
		if (id == null || pkg == null || subject == null || predicate == null || object == null || relationship == null) {
			throw new IllegalArgumentException("Statement with null field");
		}
		fId = id;
		fPackage = pkg;
		fSubject = subject;
		fPredicate = predicate;
		fObject = object;
		fRelationship = relationship;
	}

	/**
	 * Creates a statement with a new id.
	 */
	public Statement(final Package pkg, final INode subject, final INode predicate, final INode object,
			final Relationship relationship) {
		this(NodeIdFactoryProvider.instance().createNew(), pkg, subject, predicate, object, relationship);
	}

	/**
	 * Creates a {@link Relationship#USE} statement with a new id.
	 */
	public Statement(final Package pkg, final INode subject, final INode predicate, final INode object) {
		this(pkg, subject, predicate, object, Relationship.USE);
	}

	/**
	 * @return the position before <code>next</code>, at the end if there is none
	 */
	public static IStatementPosition position(final Statement statement, @CheckForNull final Statement next) {
		return IStatementPosition.Before.beforeOrAtEnd(next);
	}

	public INodeId getId() {
		return fId;
	}

	public Package getPackage() {
		return fPackage;
	}

	public INode subject() {
		return fSubject;
	}

	public INode predicate() {
		return fPredicate;
	}

	public INode object() {
		return fObject;
	}

	public Relationship getRelationship() {
		return fRelationship;
	}

	public boolean isOwn() {
		return fRelationship == Relationship.OWN;
	}

	/**
	 * @return this statement (same id) with another object
	 */
	public Statement createModificationStatement(final INode newObject) {
		return new Statement(fId, fPackage, fSubject, fPredicate, newObject, fRelationship);
	}

	/**
	 * @return this statement (same id) with another relationship
	 */
	public Statement createModificationStatement(final Relationship relationship) {
		return new Statement(fId, fPackage, fSubject, fPredicate, fObject, relationship);
	}

	public boolean containsNode(final INode node) {
		return fSubject.equals(node) || fPredicate.equals(node) || fObject.equals(node);
	}

	/**
	 * @return this statement (same id) with every occurrence of <code>oldNode</code> replaced by <code>newNode</code>
	 */
	public Statement replaceNode(final INode oldNode, final INode newNode) {
		return new Statement(fId, fPackage, replace(fSubject, oldNode, newNode), replace(fPredicate, oldNode, newNode),
				replace(fObject, oldNode, newNode), fRelationship);
	}

	private static INode replace(final INode node, final INode oldNode, final INode newNode) {
		return node.equals(oldNode) ? newNode : node;
	}

	/**
	 * @return whether all fields are equal
	 */
	public boolean deepEquals(@CheckForNull final Statement other) {
		return other != null && equals(other) && fSubject.equals(other.fSubject) && fPredicate.equals(other.fPredicate)
				&& fObject.equals(other.fObject) && fRelationship == other.fRelationship;
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Statement)) {
			return false;
		}
		final Statement other = (Statement) obj;
		return fId.equals(other.fId) && fPackage.equals(other.fPackage);
	}

	@Override
	public int hashCode() {
		return 31 * fId.hashCode() + fPackage.hashCode();
	}

	@Override
	public String toString() {
		return "(" + fSubject + ", " + fPredicate + ", " + fObject + (isOwn() ? ", own" : "") + ") " + fId + " in " + fPackage;
	}
}
