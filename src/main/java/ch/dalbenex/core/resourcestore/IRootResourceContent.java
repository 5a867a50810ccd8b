/*
 * Read view of one root resource's content in a package: the resources it contains, each
 * resource's statements as a predicate set, its own statements, and a patch built from the
 * content.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.collection.IMap;

import java.util.Set;

import javax.annotation.CheckForNull;

public interface IRootResourceContent {

    ch.dalbenex.core.Package getPackage();

    INode getRootResource();

    PackagedResource getPackagedRootResource();

    IPredicateSet getStatements(INode resource);

    boolean contains(INode resource);

    /**
     * May return null, so callers must check the result.
     */
    @CheckForNull
    Statement getOwnStatement(INode resource);

    Set<INode> getContainedResources();

    boolean isEmpty();

    IPatch createPatch();

    IMap<INode, Statement> getOwnStatementMap();

    IMap<INode, ? extends IPredicateSet> getStatementMap();

}
