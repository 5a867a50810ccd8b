/*
 * Keeps an immutable store of statements indexed five ways: by id, by subject, by object, by
 * (subject, predicate) and by (object, predicate). It also keeps a map from each owned object, per
 * package, to the statement that owns it. Add, remove and modify never change the receiver; each
 * builds updated copies of the persistent maps and returns them wrapped in a new repository. Adds
 * are driven by an IStatementPosition, which calls back into an InternalAddable that accumulates
 * the new index versions and decides placement in the ordered subject indexes. Queries read the
 * indexes directly and copy matches into a caller-supplied mutable set.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.patch.IAddable;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.exceptions.StatementAlreadyExistsException;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentMap;
import ch.dalbenex.util.collection.persistent.IPersistentMultiMapOrdered;
import ch.dalbenex.util.collection.persistent.IPersistentMultiMapUnOrdered;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import javax.annotation.CheckForNull;

/**
 * Instances are immutable, and the mutators keep every index holding the same set of statements; a
 * statement is only ever entered into or removed from all five together.
 */
public class PersistentStatementRepository implements IPersistentStatementRepository {

    /**
     * Because no instance is changed in place, this single empty repository can serve as the
     * starting point for every caller.
     */
    public final static PersistentStatementRepository EMPTY = new PersistentStatementRepository();

    /**
     * An id can map to several statements, since identity here is package plus id; forId picks
     * among them by package.
     */
    private final IPersistentMultiMapUnOrdered<INodeId, Statement> fStmId2StatementMap;
    /**
     * Ordered per subject so that the position chosen at add time (begin, end, before or after
     * another statement) is kept for subject queries.
     */
    private final IPersistentMultiMapOrdered<INode, Statement> fSubject2StatementsMap;
    private final IPersistentMultiMapUnOrdered<INode, Statement> fObject2StatementsMap;
    /**
     * Keyed by (subject, predicate) in that order, and ordered like the subject index so
     * predicate-filtered results keep the same relative order.
     */
    private final IPersistentMultiMapOrdered<NodePair, Statement> fSubjectPredicate2StatementSet;
    /**
     * Keyed by (object, predicate) and unordered, since insertion positions only apply on the
     * subject side.
     */
    private final IPersistentMultiMapUnOrdered<NodePair, Statement> fObjectPredicate2StatementSet;
    /**
     * Only statements with isOwn are entered here, and at most one per package-and-object key, so
     * an object has a single owner within a package.
     */
    private final IPersistentMap<PackagedResource, Statement> fResource2OwnerMap;


    // ================================================== Constructors ==================================================

    public PersistentStatementRepository() {
        fStmId2StatementMap = PersistentCollections.emptyMultiMapUnOrdered();
        fSubject2StatementsMap = PersistentCollections.emptyMultiMapOrdered();
        fObject2StatementsMap = PersistentCollections.emptyMultiMapUnOrdered();
        fSubjectPredicate2StatementSet = PersistentCollections.emptyMultiMapOrdered();
        fObjectPredicate2StatementSet = PersistentCollections.emptyMultiMapUnOrdered();
        fResource2OwnerMap = PersistentCollections.<PackagedResource, Statement>emptyMap();
    }

    /**
     * Used by the mutators to wrap freshly computed index versions; callers must pass indexes that
     * agree with each other and with the ownership map.
     */
    private PersistentStatementRepository(
            final IPersistentMultiMapUnOrdered<INodeId, Statement> stmId2StatementMap,
            final IPersistentMultiMapOrdered<INode, Statement> subject2StatementsMap,
            final IPersistentMultiMapUnOrdered<INode, Statement> object2StatementsMap,
            final IPersistentMultiMapOrdered<NodePair, Statement> subjectPredicate2StatementSet,
            final IPersistentMultiMapUnOrdered<NodePair, Statement> objectPredicate2StatementSet,
            final IPersistentMap<PackagedResource, Statement> resource2OwnerMap) {
        fStmId2StatementMap = stmId2StatementMap;
        fSubject2StatementsMap = subject2StatementsMap;
        fObject2StatementsMap = object2StatementsMap;
        fSubjectPredicate2StatementSet = subjectPredicate2StatementSet;
        fObjectPredicate2StatementSet = objectPredicate2StatementSet;
        fResource2OwnerMap = resource2OwnerMap;
    }


    // ================================================== Add statements ==================================================

    @Override
    public IPersistentStatementRepository add(final Statement statement, final IStatementPosition addDescription) {
        // The duplicate test is package plus id, so the same id can be added again under a
        // different package.
        if (contains(statement)) {
            throw new StatementAlreadyExistsException(statement, forId(statement.getPackage(), statement.getId()));
        }

        // The current ownership map is reused unchanged unless the new statement owns its object.
        IPersistentMap<PackagedResource , Statement> resource2OwnerMap = fResource2OwnerMap;
        if (statement.isOwn()) {
            // Ownership is tracked per package, so the same object may have one owner in each
            // package.
            final PackagedResource key = new PackagedResource(statement.getPackage(), statement.object());
            if (fResource2OwnerMap.containsKey(key)) {
                throw new ResourcePoolException("Object of statement is already owned!" + statement);
            }
            // The cycle check runs against the existing ownership map, before the new entry is
            // put.
            checkForCyclicOwnership(statement);
            resource2OwnerMap = fResource2OwnerMap.put(key, statement);
        }

        // The position object decides which add method to call. InternalAddable only records the
        // resulting index versions, and nothing is published until createStatementRepository runs,
        // so an exception thrown inside apply produces no new repository.
        final InternalAddable addable = new InternalAddable();
        addDescription.apply(addable, statement);

        return addable.createStatementRepository(resource2OwnerMap);
    }

    // Walks up the owner chain of the statement's subject and fails if the owned object appears in it.
    private void checkForCyclicOwnership(final Statement statement) throws ResourcePoolException {
        // Example: an existing statement with subject A owns B; adding one with subject B that
        // owns A. First pass: the subject B is not the object A. Lookup of B's owner gives the
        // statement with subject A, which equals the object, so it throws. A statement owning its
        // own subject fails on the first pass.
        final INode object = statement.object();
        Statement current = statement;
        do {
            if (object.equals(current.subject())) {
                throw new ResourcePoolException("Adding statement " + statement + " introduces cyclic ownership!");
            }
            // Each step moves to the owner of the current subject within the new statement's
            // package; the walk stops at a subject that has no owner.
            current = fResource2OwnerMap.get(new PackagedResource(statement.getPackage(), current.subject()));
        } while (current != null);
    }

    /**
     * Composite key for the two predicate indexes; the first node is the subject or object and the
     * second is the predicate.
     */
    private static class NodePair {
        private final INode fNode1;
        private final INode fNode2;
        private final int fHashCode;

        public NodePair(final INode node1, final INode node2) {
            fNode1 = node1;
            fNode2 = node2;
            // The hash is computed once because keys are built on every lookup. It depends on
            // order: for node hashes 3 and 5 it gives 3 + 31*5 = 158, while swapped it gives 5 +
            // 31*3 = 98.
            fHashCode = fNode1.hashCode() + 0x1f * fNode2.hashCode();
        }

        @Override
        public int hashCode() {
            return fHashCode;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class comparison and field-by-field equality mean (a, b) and (b, a) are
            // different keys, matching the order-sensitive hash.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final NodePair other = (NodePair) obj;
            if (!fNode1.equals(other.fNode1)) {
                return false;
            }
            if (!fNode2.equals(other.fNode2)) {
                return false;
            }
            return true;
        }
    }

    /**
     * {@link IAddable} implementation which takes a rather low level view on the
     * {@link PersistentStatementRepository} class.
     */
    private class InternalAddable implements IAddable {
        /**
         * These are working copies, seeded from the outer instance and reassigned on each add
         * call; the ownership map is not here because add prepares it separately.
         */
        private IPersistentMultiMapUnOrdered<INodeId, Statement> fStmId2StatementMap;
        private IPersistentMultiMapOrdered<INode, Statement> fSubject2StatementsMap;
        private IPersistentMultiMapUnOrdered<INode, Statement> fObject2StatementsMap;
        private IPersistentMultiMapOrdered<NodePair, Statement> fSubjectPredicate2StatementSet;
        private IPersistentMultiMapUnOrdered<NodePair, Statement> fObjectPredicate2StatementSet;

        private InternalAddable() {
            fStmId2StatementMap = PersistentStatementRepository.this.fStmId2StatementMap;
            fSubject2StatementsMap = PersistentStatementRepository.this.fSubject2StatementsMap;
            fObject2StatementsMap = PersistentStatementRepository.this.fObject2StatementsMap;
            fSubjectPredicate2StatementSet = PersistentStatementRepository.this.fSubjectPredicate2StatementSet;
            fObjectPredicate2StatementSet = PersistentStatementRepository.this.fObjectPredicate2StatementSet;
        }

        /**
         * The relative must already be in the outer repository (the state before this add) and
         * share subject and predicate, because it anchors placement in both ordered lists keyed by
         * subject and by (subject, predicate).
         */
        private void checkRelativeStatementIsValid(final Statement statement, final Statement relative) {
            if (!PersistentStatementRepository.this.contains(relative)) {
                throw new ResourcePoolException("adding relative to unknown statement " + relative);
            }
            if (!statement.subject().equals(relative.subject())) {
                throw new ResourcePoolException("subjects of statements differ: " + statement + " / " + relative);
            }
            if (!statement.predicate().equals(relative.predicate())) {
                throw new ResourcePoolException("predicates of statements differ: " + statement + " / " + relative);
            }
        }

        /**
         * Places the statement first in its subject list and its subject-predicate list; the id
         * and object-side indexes are unordered and just get a put.
         */
        @Override
        public void addAtBegin(final Statement statement) {
            fStmId2StatementMap = fStmId2StatementMap.put(statement.getId(), statement);
            fSubject2StatementsMap = fSubject2StatementsMap.putAtBegin(statement.subject(), statement);
            fSubjectPredicate2StatementSet = fSubjectPredicate2StatementSet.putAtBegin(
                    new NodePair(statement.subject(), statement.predicate()), statement);
            fObject2StatementsMap = fObject2StatementsMap.put(statement.object(), statement);
            fObjectPredicate2StatementSet = fObjectPredicate2StatementSet.put(
                    new NodePair(statement.object(), statement.predicate()), statement);
        }

        /**
         * Same as addAtBegin, but the statement goes last in both ordered lists.
         */
        @Override
        public void addAtEnd(final Statement statement) {
            fStmId2StatementMap = fStmId2StatementMap.put(statement.getId(), statement);
            fSubject2StatementsMap = fSubject2StatementsMap.putAtEnd(statement.subject(), statement);
            fSubjectPredicate2StatementSet = fSubjectPredicate2StatementSet.putAtEnd(
                    new NodePair(statement.subject(), statement.predicate()), statement);
            fObject2StatementsMap = fObject2StatementsMap.put(statement.object(), statement);
            fObjectPredicate2StatementSet = fObjectPredicate2StatementSet.put(
                    new NodePair(statement.object(), statement.predicate()), statement);
        }

        /**
         * The anchor is validated first, so a bad anchor throws before any working copy is
         * replaced.
         */
        @Override
        public void addAfter(final Statement statement, final Statement previous) {
            checkRelativeStatementIsValid(statement, previous);

            fStmId2StatementMap = fStmId2StatementMap.put(statement.getId(), statement);
            fSubject2StatementsMap = fSubject2StatementsMap.putAfter(statement.subject(), statement, previous);
            fSubjectPredicate2StatementSet = fSubjectPredicate2StatementSet.putAfter(
                    new NodePair(statement.subject(), statement.predicate()), statement, previous);
            fObject2StatementsMap = fObject2StatementsMap.put(statement.object(), statement);
            fObjectPredicate2StatementSet = fObjectPredicate2StatementSet.put(
                    new NodePair(statement.object(), statement.predicate()), statement);
        }

        /**
         * Mirror of addAfter: it validates the anchor first, then inserts just ahead of it in both
         * ordered lists.
         */
        @Override
        public void addBefore(final Statement statement, final Statement next) {
            checkRelativeStatementIsValid(statement, next);

            fStmId2StatementMap = fStmId2StatementMap.put(statement.getId(), statement);
            fSubject2StatementsMap = fSubject2StatementsMap.putBefore(statement.subject(), statement, next);
            fSubjectPredicate2StatementSet = fSubjectPredicate2StatementSet.putBefore(
                    new NodePair(statement.subject(), statement.predicate()), statement, next);
            fObject2StatementsMap = fObject2StatementsMap.put(statement.object(), statement);
            fObjectPredicate2StatementSet = fObjectPredicate2StatementSet.put(
                    new NodePair(statement.object(), statement.predicate()), statement);
        }

        /**
         * Combines the accumulated indexes with the ownership map prepared by add into the
         * resulting repository.
         */
        public IPersistentStatementRepository createStatementRepository(
                final IPersistentMap<PackagedResource, Statement> resource2OwnerMap) {
            return new PersistentStatementRepository(fStmId2StatementMap, fSubject2StatementsMap, fObject2StatementsMap,
                    fSubjectPredicate2StatementSet, fObjectPredicate2StatementSet, resource2OwnerMap);
        }
    }


    // ================================================== Remove statements ==================================================

    @Override
    public IPersistentStatementRepository remove(final Statement statement) {
        // The stored statement found by package and id supplies subject, predicate and object for
        // the index keys below.
        final Statement removed = forId(statement.getPackage(), statement.getId());
        if (removed == null) {
            throw new StatementNotFoundException(statement);
        }
        final IPersistentMultiMapUnOrdered<INodeId, Statement> newStmId2StatementMap =
                fStmId2StatementMap.remove(statement.getId(), statement);
        final IPersistentMultiMapOrdered<INode, Statement> subject2StatementsMap =
                fSubject2StatementsMap.remove(removed.subject(), removed);
        final IPersistentMultiMapOrdered<NodePair, Statement> subjectPredicate2StatementSet =
                fSubjectPredicate2StatementSet.remove(new NodePair(removed.subject(), removed.predicate()), removed);
        final IPersistentMultiMapUnOrdered<INode, Statement> object2StatementsMap =
                fObject2StatementsMap.remove(removed.object(), removed);
        final IPersistentMultiMapUnOrdered<NodePair, Statement> objectPredicate2StatementSet =
                fObjectPredicate2StatementSet.remove(new NodePair(removed.object(), removed.predicate()), removed);
        IPersistentMap<PackagedResource , Statement> resource2OwnerMap = fResource2OwnerMap;

        // The ownership entry is keyed by package and object, matching how add created it.
        if (removed.isOwn()) {
            resource2OwnerMap =
                    resource2OwnerMap.remove(new PackagedResource(removed.getPackage(), removed.object()));
        }

        return new PersistentStatementRepository(newStmId2StatementMap, subject2StatementsMap,
                object2StatementsMap, subjectPredicate2StatementSet,
                objectPredicate2StatementSet, resource2OwnerMap);
    }


    // ================================================== Modify statements ==================================================

    private static boolean isCompatibleForModification(final Statement oldStatement, final Statement newStatement) {
        if (!oldStatement.getPackage().equals(newStatement.getPackage())) {
            return false;
        }
        if (!oldStatement.getId().equals(newStatement.getId())) {
            return false;
        }
        if (!oldStatement.subject().equals(newStatement.subject())) {
            return false;
        }
        if (!oldStatement.predicate().equals(newStatement.predicate())) {
            return false;
        }
        return true;
    }

    @Override
    public IPersistentStatementRepository modify(final Statement oldStatementBase, final Statement newStatement) {
        // The stored version is taken as the old statement so the indexes are updated with the
        // instance they actually hold.
        final Statement oldStatement = forId(oldStatementBase.getPackage(), oldStatementBase.getId());

        if (oldStatement == null) {
            throw new StatementNotFoundException(oldStatementBase.getId());
        }

        if (!isCompatibleForModification(oldStatement, newStatement)) {
            throw new ResourcePoolException("Not a modification statement: " + oldStatement + " / " + newStatement);
        }

        // If nothing differs, the same instance is returned and no index is rebuilt.
        if (oldStatement.deepEquals(newStatement)) {
            return this;
        }
        // The cycle walk runs against the current ownership map, before the old statement's entry
        // is removed below.
        if (newStatement.isOwn()) {
            checkForCyclicOwnership(newStatement);
        }

        // The id index is unordered, so a remove followed by a put is enough.
        IPersistentMultiMapUnOrdered<INodeId, Statement> stmId2StatementMap =
                fStmId2StatementMap.remove(oldStatement.getId(), oldStatement);
        stmId2StatementMap = stmId2StatementMap.put(newStatement.getId(), newStatement);

        // replaceAll swaps the old statement for the new one where it stands, keeping its
        // position. The key built from the new statement equals the old one because subject and
        // predicate are unchanged.
        IPersistentMultiMapOrdered<INode, Statement> subject2StatementsMap =
                fSubject2StatementsMap.replaceAll(newStatement.subject(), oldStatement, newStatement);
        final IPersistentMultiMapOrdered<NodePair, Statement> subjectPredicate2StatementSet =
                fSubjectPredicate2StatementSet.replaceAll(new NodePair(newStatement.subject(), newStatement.predicate()),
                        oldStatement, newStatement);

        // These asserts rely on the persistent maps returning the same instance when nothing
        // changed, and treat that as the old statement not being indexed.
        Assert.assertTrue("Modification statement not found in subject index!",
                subject2StatementsMap != fSubject2StatementsMap);
        Assert.assertTrue("Modification statement not found in subject predcate index!",
                subjectPredicate2StatementSet != fSubjectPredicate2StatementSet);

        // The object may change, so the object-side entries are removed under the old key and put
        // under the new one.
        IPersistentMultiMapUnOrdered<INode, Statement> object2StatementsMap =
                fObject2StatementsMap.remove(oldStatement.object(), oldStatement);
        object2StatementsMap = object2StatementsMap.put(newStatement.object(), newStatement);

        // The new statement's predicate is safe to use for the old key, because the compatibility
        // check made both predicates equal.
        IPersistentMultiMapUnOrdered<NodePair, Statement> objectPredciate2StatementSet =
                fObjectPredicate2StatementSet.remove(new NodePair(oldStatement.object(), newStatement.predicate()),
                        oldStatement);
        objectPredciate2StatementSet =
                objectPredciate2StatementSet.put(new NodePair(newStatement.object(), newStatement.predicate()),
                        newStatement);

        Assert.assertTrue("Modification statement not found in object index!",
                object2StatementsMap != fObject2StatementsMap);
        Assert.assertTrue("Modification statement not found in object predicate index!",
                objectPredciate2StatementSet != fObjectPredicate2StatementSet);

        IPersistentMap<PackagedResource, Statement> resource2OwnerMap = fResource2OwnerMap;
        // Old ownership is dropped first, so a statement that still owns the same object passes
        // the already-owned check below.
        if (oldStatement.isOwn()) {
            resource2OwnerMap = resource2OwnerMap.remove(new PackagedResource(oldStatement.getPackage(), oldStatement.object()));
        }
        if (newStatement.isOwn()) {
            final PackagedResource ownedObject = new PackagedResource(newStatement.getPackage(), newStatement.object());
            if (resource2OwnerMap.containsKey(ownedObject)) {
                throw new ResourcePoolException("Object of statement is already owned!" + newStatement);
            }
            resource2OwnerMap = resource2OwnerMap.put(ownedObject, newStatement);
        }

        return new PersistentStatementRepository(stmId2StatementMap, subject2StatementsMap, object2StatementsMap,
                subjectPredicate2StatementSet, objectPredciate2StatementSet, resource2OwnerMap);
    }

    // ================================================== Select statements ==================================================

    @Override
    public void selectStatements(final IResourceScope scope, final INode predicate, final INode subject,
            final IMutableStatementSet resultSet) {
        // The scope argument is not consulted; the query goes straight to the subject-predicate
        // index.
        selectStatements(predicate, subject, resultSet);
    }

    @Override
    public void selectToMeStatements(final IResourceScope scope, final INode predicate, final INode object,
            final IMutableStatementSet resultSet) {
        // The scope is not consulted here either; the query goes to the object-predicate index.
        selectToMeStatements(predicate, object, resultSet);
    }

    @Override
    public void selectAllStatements(final IResourceScope scope, final IMutableStatementSet resultSet) {
        // Each stored statement sits in exactly one subject list, so walking all subject keys adds
        // every statement once.
        for (final INode node : fSubject2StatementsMap.keyIterable()) {
            resultSet.addAll(fSubject2StatementsMap.get(node));
        }
    }

    @Override
    public IImmutableUnOrderedSet<INode> getStatementSubjects() {
        return fSubject2StatementsMap.keySet();
    }

    @Override
    public IImmutableUnOrderedSet<INode> getStatementObjects() {
        return fObject2StatementsMap.keySet();
    }

    /**
     * True if any statement, in any package, has this subject.
     */
    @Override
    public boolean hasStatements(final INode subject) {
        return fSubject2StatementsMap.contains(subject);
    }

    @Override
    public boolean hasStatements(final Package pkg, final INode subject) {
        // Linear scan of the subject's statements, stopping at the first one in the given package.
        final Iterable<Statement> set = fSubject2StatementsMap.get(subject);
        for (final Statement statement : set) {
            if (pkg.equals(statement.getPackage())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasToMeStatements(final INode object) {
        return fObject2StatementsMap.contains(object);
    }

    @Override
    public boolean hasToMeStatements(final Package pkg, final INode object) {
        // Same linear scan as the subject variant, over the statements pointing at this object.
        final Iterable<Statement> set = fObject2StatementsMap.get(object);
        for (final Statement statement : set) {
            if (pkg.equals(statement.getPackage())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void selectStatements(final INode subject, final IMutableStatementSet resultSet) {
        resultSet.addAll(fSubject2StatementsMap.get(subject));
    }

    @Override
    public void selectStatements(final INode predicate, final INode subject, final IMutableStatementSet result) {
        // The key is built as (subject, predicate), the same order used when indexing, even though
        // the parameters arrive as predicate then subject.
        final Iterable<Statement> statements =
                fSubjectPredicate2StatementSet.get(new NodePair(subject, predicate));
        result.addAll(statements);
    }

    @Override
    public void selectToMeStatements(final INode object, final IMutableStatementSet resultSet) {
        resultSet.addAll(fObject2StatementsMap.get(object));
    }

    @Override
    public void selectToMeStatements(final INode predicate, final INode object, final IMutableStatementSet result) {
        // The key is built as (object, predicate) to match the order used by the add methods and
        // by modify.
        final Iterable<Statement> statements =
                fObjectPredicate2StatementSet.get(new NodePair(object, predicate));
        result.addAll(statements);
    }
    @Override
    @CheckForNull
    public Statement forId(final Package pkg, final INodeId statementId) {
        // Returns the first statement under this id whose package matches, or null when none does;
        // add, remove, modify and contains all depend on this lookup.
        final Iterable<Statement> set = fStmId2StatementMap.get(statementId);
        for (Statement stm : set) {
            if (stm.getPackage().equals(pkg)) {
                return stm;
            }
        }
        return null;
    }

    @Override
    public void forId(final INodeId statementId, final IMutableStatementSet resultSet) {
        // Unlike the package-aware lookup, this collects every statement with the id across all
        // packages.
        resultSet.addAll(fStmId2StatementMap.get(statementId));
    }

    @Override
    public Statement getOwner(final PackagedResource resource) {
        // Yields null for a resource without an owner; checkForCyclicOwnership relies on that null
        // to end its walk.
        return fResource2OwnerMap.get(resource);
    }

    @Override
    public boolean contains(final Statement statement) {
        // This uses the same package-plus-id test as forId, so statements with equal ids in
        // different packages count as distinct.
        if (forId(statement.getPackage(), statement.getId()) != null) {
            return true;
        }
        return false;
    }

}
