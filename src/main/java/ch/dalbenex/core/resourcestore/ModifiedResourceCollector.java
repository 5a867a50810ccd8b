/*
 * Walks a patch once, at construction, and collects the packaged root resources in one scope that
 * the patch touches. Each added, removed or modified statement marks the root of its subject,
 * found through Select.rootResource with the read job executor, and own statements also mark their
 * object. Created resources mark their root, while disposed ones mark themselves. Packages in
 * other scopes are skipped.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.scope.IResourceScope;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModifiedResourceCollector {
    
    /**
     * LinkedHashSet keeps first-seen order and drops repeats, relying on PackagedResource
     * equality.
     */
    private final Set<PackagedResource> fModifiedResources = new LinkedHashSet<PackagedResource>();
    private final IResourceScope fScope;
    private final IReadJobExecutor fExecutor;

    public ModifiedResourceCollector(final IResourceScope scope, final IReadJobExecutor executor, final IPatch patch) {
        fScope = scope;
        fExecutor = executor;
        
        // Runs in the constructor, so the set is complete as soon as the object exists; fScope and
        // fExecutor are assigned first because the visitor reads them.
        patch.iterateAllPatches(new PatchVisitor());
    }
    
    /**
     * Returns the live set, not a copy.
     */
    public Set<PackagedResource> getModifiedResources() {
        return fModifiedResources;
    }
    
    public boolean hasModifiedResources() {
        return !fModifiedResources.isEmpty();
    }
    
    private final class PatchVisitor implements ISimplePatchVisitor {

        protected PatchVisitor() {
        }
       
        /**
         * {@inheritDoc}
         */
        @Override
        public void add(final Statement statement, final IStatementPosition position) {
            addRoot(statement.getPackage(), statement.subject());
            check(statement);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void modify(final Statement oldStatement, final Statement newStatement) {
            addRoot(oldStatement.getPackage(), oldStatement.subject());
            check(oldStatement);
            
            // When ownership flips, the new statement is checked as well, so its object is marked
            // if it has become own.
            if (oldStatement.isOwn() != newStatement.isOwn()) {
                check(newStatement);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove(final Statement statement, final IStatementPosition position) {
            addRoot(statement.getPackage(), statement.subject());
            check(statement);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void create(final Package pkg, final INode resource) {
            addRoot(pkg, resource);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispose(final Package pkg, final INode resource) {
            // Marks the disposed resource itself, with no root lookup as create does.
            if (!fScope.equals(pkg.getScope())) {
                return;
            }
            fModifiedResources.add(new PackagedResource(pkg, resource));
        }
        
        /**
         * Marks the object of an own statement in this scope, e.g. own statement s to o in package
         * P adds (P, o).
         */
        private void check(final Statement statement) {
            if (statement.isOwn() && fScope.equals(statement.getPackage().getScope())) {
                fModifiedResources.add(new PackagedResource(statement.getPackage(), statement.object()));
            }
       }
        
        /**
         * The scope is checked before Select.rootResource, so no lookup runs for packages of other
         * scopes.
         */
        private void addRoot(final Package package_, final INode node) {
            if (!fScope.equals(package_.getScope())) {
                return;
            }
            final PackagedResource root = Select.rootResource(fExecutor, package_, node);
            fModifiedResources.add(root);
        }

        
    }

}
