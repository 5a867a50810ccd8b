/*
 * Copies a set of root resources, plus every resource they own directly or indirectly in the
 * source, into a destination session. duplicate first gathers the roots and their owned resources
 * into one set. It then gives each non-literal resource a fresh Resource in a shared old-to-new
 * map and creates each new resource in its mapped destination package. Finally it copies every
 * statement of each source resource, rewriting subject, predicate and object through the map.
 * Nodes missing from the map, such as literals or resources outside the copied set, are referenced
 * unchanged, and the filled map is returned to the caller.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for duplicating resources.
 */
public class ResourceDuplication {

    public static final String COPY_PREFIX = "Copy of ";

    /**
     * Duplicates resources along with the resources that they (recursively) own.
     * 
     * @return the mapping of the source id and new associated resource
     */
    public static IMap<INode, INode> duplicate(IReadJobExecutor srcExecutor, IModifiable dstSession, List<PackagedResource> resourceList, IPackageMapping packageMapping) {
        // A set, so a resource listed twice or owned by two roots is copied only once, according
        // to PackagedResource equality.
        Set<PackagedResource> resources = new HashSet<>();

        for (PackagedResource resource : resourceList) {
            resources.add(resource);
            // Owned resources are added under the package of the resource that owns them.
            collectOwnedResources(srcExecutor, resource, resources);
        }

        // Keyed by source node. Filled completely before any statement is copied, so every lookup
        // sees the final mapping.
        IMap<INode, INode> oldToNewId = new HashMap<>();

        // Preinsert all resources, as they may be referenced before they are
        // defined
        for (PackagedResource resource : resources) {
            // Every new id must exist before statements are copied, because a statement of one
            // resource may point to a resource visited later in the set.
            prepareResource(resource, oldToNewId);
        }

        for (PackagedResource resource : resources) {
            // The destination package is chosen per resource by the mapping; create skips
            // resources that already exist there.
            create(dstSession, packageMapping.getDestinationPackage(resource), lookup(oldToNewId, resource.getResource()));
        }

        for (PackagedResource resource : resources) {
            // Runs only after all resources are created, so rewritten statements never refer to a
            // resource missing in the destination.
            copyResource(resource, oldToNewId, dstSession, packageMapping.getDestinationPackage(resource), srcExecutor);
        }

        return oldToNewId;
    }

    protected ResourceDuplication() {
    }

    /**
     * Depth-first walk that asks the executor for each node's directly owned resources and
     * recurses into each one.
     */
    private static void collectOwnedResources(IReadJobExecutor srcExecutor, PackagedResource resource, Set<PackagedResource> resources) {
        INodeSet owned = Select.directlyOwnedResources(srcExecutor, resource.getPackage(), resource.getResource());

        for (INode current : owned) {
            PackagedResource resourceInPkg = new PackagedResource(resource.getPackage(), current);
            resources.add(resourceInPkg);
            collectOwnedResources(srcExecutor, resourceInPkg, resources);
        }

    }

    private static void create(IModifiable modifiable, Package package_, INode dst) {
        if (modifiable.exists(package_, dst)) {
            return;
        }

        modifiable.create(package_, dst);
    }

    private static void copyResource(PackagedResource resource, IMap<INode, INode> oldToNewId, IModifiable modifiable, Package dstPackage, IReadJobExecutor srcExecutor) {
        IPredicateSet statementSet = Select.statements(srcExecutor, resource.getResource()).forPackage(resource.getPackage());

        for (Statement statement : statementSet) {
            copyStatement(statement, oldToNewId, modifiable, dstPackage);
        }
    }

    private static void copyStatement(Statement statement, IMap<INode, INode> oldToNewId, IModifiable modifiable, Package dstPackage) {
        // Each copied statement gets a new id taken from a freshly made Resource, while its
        // relationship is carried over unchanged.
        Resource newId = new Resource();
        Relationship relationship = statement.getRelationship();

        // Subject, predicate and object are each swapped for their copy when one exists; otherwise
        // the original node is kept, so links to shared resources survive the copy.
        INode newSubject = lookup(oldToNewId, statement.subject());
        INode newPredicate = lookup(oldToNewId, statement.predicate());
        INode newObject = lookup(oldToNewId, statement.object());

        // Appended at the end of the destination, keeping the source iteration order.
        modifiable.add(new Statement(newId.getId(), dstPackage, newSubject, newPredicate, newObject, relationship), IStatementPosition.AT_END);
    }

    /**
     * Returns the mapped duplicate, or the node itself when it has no entry.
     */
    private static INode lookup(IMap<INode, INode> oldToNewId, INode node) {
        INode duplicate = oldToNewId.get(node);

        if (duplicate != null) {
            return duplicate;
        }

        return node;
    }

    private static void prepareResource(PackagedResource resource, IMap<INode, INode> oldToNewId) {
        insert(oldToNewId, resource.getResource());
    }

    /**
     * Keeps the first mapping for a node. Literals are never mapped, so copied statements keep the
     * same literal values.
     */
    private static void insert(IMap<INode, INode> oldToNewId, INode node) {
        if (oldToNewId.containsKey(node)) {
            return;
        }

        if (node instanceof Literal) {
            return;
        }

        Resource duplicate = new Resource();
        oldToNewId.put(node, duplicate);
    }

}
