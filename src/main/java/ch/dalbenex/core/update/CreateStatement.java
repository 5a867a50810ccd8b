/*
 * Creates one statement from a package, subject, predicate and object, and inserts it into the
 * modifiable at a chosen position, which is the end unless a position is given. The relationship
 * is either fixed when the job is built or, if none was given, chosen when the job runs: OWN when
 * Select reports the predicate as an own relation, otherwise USE. Insertion that the modifiable
 * rejects ends the job with an exception, so a returned statement has always been added. Jobs with
 * the same field values compare equal.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class CreateStatement extends WriteJob<Statement>
{
    private final Package                     fPackage;
    private final IStatementPosition          fPosition;
    private final INode                       fSubject;
    private final INode                       fPredicate;
    private final INode                       fObject;
    /**
     * Null means the relationship is resolved against the modifiable on each execution rather than
     * stored here.
     */
    @CheckForNull
    private final Relationship                fRelationship;

    public CreateStatement(Package package_, INode subject, INode predicate, INode object)
    {
        this(package_, subject, predicate, object, IStatementPosition.AT_END);
    }

    public CreateStatement(Package package_, INode subject, INode predicate, INode object,
            IStatementPosition position)
    {
        this(package_, subject, predicate, object, position, null);
    }

    /**
     * If no relationship is given, it is derived from the predicate when the job is executed.
     */
    public CreateStatement(Package package_, INode subject, INode predicate, INode object,
            IStatementPosition position, @CheckForNull Relationship relationship)
    {
        super("Create Statement");
        // Only the position is checked for null; the other arguments are stored as given.
        Assert.assertNotNull(position);
        fPackage = package_;
        fSubject = subject;
        fPredicate = predicate;
        fObject = object;
        fPosition = position;
        fRelationship = relationship;
    }

    @Override
    protected Statement doExecuteOn(IModifiable modifiable)
    {
        // The relationship is resolved before the statement is built, so the predicate lookup sees
        // the modifiable as it is before the insert.
        Statement result = new Statement(
                fPackage,
                fSubject,
                fPredicate,
                fObject,
                getRelationship(modifiable));
        boolean succ = modifiable.add(result, fPosition);
        // A false return from add is turned into a ResourcePoolException instead of handing back a
        // statement that was never stored.
        if(!succ) { throw new ResourcePoolException("Statement already in repo!"); }
        return result;
    }

    private Relationship getRelationship(IModifiable modifiable)
    {
        if(fRelationship != null) { return fRelationship; }
        // Example: a predicate that Select.isOwnRelation accepts yields OWN; any other predicate
        // yields USE.
        return Select.isOwnRelation(modifiable, fPredicate)
                ? Relationship.OWN
                : Relationship.USE;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + fObject.hashCode();
        result = prime * result
                + fPackage.hashCode();
        result = prime * result
                + fPosition.hashCode();
        result = prime * result
                + fPredicate.hashCode();
        result = prime * result
                + fSubject.hashCode();
        // The relationship may be null, so it is hashed through ObjectUtil rather than by calling
        // hashCode on it.
        result = prime * result
                + ObjectUtil.getHashCode(fRelationship);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        CreateStatement other = (CreateStatement)obj;
        if(!fPackage.equals(other.fPackage)) { return false; }
        if(!fSubject.equals(other.fSubject)) { return false; }
        if(!fPredicate.equals(other.fPredicate)) { return false; }
        if(!fPosition.equals(other.fPosition)) { return false; }
        if(!fObject.equals(other.fObject)) { return false; }
        // Relationships are compared by identity, so two jobs that both leave the relationship
        // null are equal, and null never matches a set value.
        if(fRelationship != other.fRelationship) { return false; }
        return true;
    }
}
