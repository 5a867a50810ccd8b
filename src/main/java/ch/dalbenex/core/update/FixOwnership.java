/*
 * Brings the relationship of every statement in the given packages in line with what its predicate
 * calls for, using two full passes over all resources in those packages. The first pass looks only
 * at statements that are currently own and turns those whose predicate is not an own relation into
 * use statements. The second pass looks only at use statements and promotes those whose predicate
 * is an own relation. Running demotions first means the second pass's owner lookup already sees
 * the demoted statements. Statements with a literal object, and promotions whose object already
 * has an owner, are logged and left unchanged.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.IObjectHandler;
import ch.dalbenex.util.NoResult;

import java.util.Collections;
import java.util.List;

public class FixOwnership extends WriteJob<NoResult>
{
    private final List<Package> fPackages;

    public FixOwnership(Package package_)
    {
        this(Collections.singletonList(package_));
    }

    public FixOwnership(List<Package> packages)
    {
        fPackages = packages;
    }

    @Override
    protected NoResult doExecuteOn(final IModifiable modifiable)
    {
        // First pass: only statements that are currently own.
        fixOwnership(modifiable, new IObjectHandler<PackagedResource, NoResult>() {
            @Override
            public NoResult handleObject(PackagedResource obj)
            {
                fixRelations(modifiable, getStatements(modifiable, obj), true);
                return NoResult.NO_RESULT;
            }
        });
        // Second pass: only statements that are currently use, after all demotions are done.
        fixOwnership(modifiable, new IObjectHandler<PackagedResource, NoResult>() {
            @Override
            public NoResult handleObject(PackagedResource obj)
            {
                fixRelations(modifiable, getStatements(modifiable, obj), false);
                return NoResult.NO_RESULT;
            }
        });
        return NoResult.NO_RESULT;
    }

    private void fixOwnership(IModifiable modifiable, IObjectHandler<PackagedResource, NoResult> handler)
    {
        for(PackagedResource pr: Select.allResourcesInPackages2(modifiable, fPackages))
        {
            handler.handleObject(pr);
        }
    }

    private static IPredicateSet getStatements(IModifiable modifiable, PackagedResource obj)
    {
        // Restricts the statements about the resource to the resource's own package, so a resource
        // present in several packages is fixed once per package.
        return Select.statements(modifiable, obj.getResource()).forPackage(obj.getPackage());
    }

    private static void fixRelations(IModifiable modifiable, IPredicateSet statements, boolean updateOwnStatements)
    {
        for(Statement statement: statements)
        {
            // The flag selects which pass a statement belongs to; statements of the other kind
            // wait for their pass.
            if(updateOwnStatements != statement.isOwn()) { continue; }
            boolean ownRelation = Select.isOwnRelation(modifiable, statement.predicate());
            // Statements whose relationship already matches the predicate are left alone.
            if(ownRelation == statement.isOwn()) { continue; }
            setOwnership(modifiable, statement, ownRelation);
        }
    }

    private static void setOwnership(IModifiable modifiable, Statement statement, boolean ownRelation)
    {
        // Any statement with a literal object is skipped, whichever direction the change would go.
        if(statement.object() instanceof Literal)
        {
            Assert.logInfo(new StringBuilder()
                    .append("cannot convert '")
                    .append(statement.subject())
                    .append(".")
                    .append(statement.predicate())
                    .append("' with literal object to an own statement")
                    .toString());
            return;
        }
        Relationship relationship = ownRelation
                ? Relationship.OWN
                : Relationship.USE;
        if(Relationship.OWN == relationship)
        {
            // A promotion is refused when the object already has an owner, so an object never gets
            // a second owner through this job.
            INode owner = Select.ownerOrNull(modifiable, statement.object());
            if(owner != null)
            {
                Assert.logInfo(new StringBuilder()
                        .append("cannot convert '")
                        .append(statement.subject())
                        .append(".")
                        .append(statement.predicate())
                        .append(".")
                        .append(statement.object())
                        .append("' to an own statement, the object is already owned by '")
                        .append(owner)
                        .append("'")
                        .toString());
                return;
            }
        }
        // The statement is replaced by a copy that carries the new relationship.
        modifiable.modify(statement, statement.createModificationStatement(relationship));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Seeding with the class hash makes the result differ from the bare list's hash.
        int result = getClass().hashCode();
        result = prime * result
                + fPackages.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        FixOwnership other = (FixOwnership)obj;
        // The package lists are compared in order, so the same packages in another order give
        // unequal jobs.
        if(!fPackages.equals(other.fPackages)) { return false; }
        return true;
    }
}
