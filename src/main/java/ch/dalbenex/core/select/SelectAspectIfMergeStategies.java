/*
 * Builds a map from every aspect interface node whose interface-name attribute equals the given
 * Java type's name to the merge strategy node of that interface. getAspectIfs finds the statements
 * carrying that name as a string literal and takes their subjects. getMergeStrategyMap then runs
 * one SelectAspectMergeStrategy job per subject through the same selectable, so the fallback rules
 * of that job apply to each entry. Equality and hashing depend only on the class and the Java
 * type, so two jobs for the same type compare equal.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.util.NodeUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

public class SelectAspectIfMergeStategies extends ReadJobNonNull<IMap<INode,INode>> {

    /**
     * Java type whose Class.getName value is compared with the stored names; for a nested type
     * that is the binary name with '$'. It must be non-null, since equals and the hash code
     * dereference it.
     */
    private final Class<?> fAspectInterface;

    public SelectAspectIfMergeStategies(final Class<?> aspectInterface) {
        super(true);
        fAspectInterface = aspectInterface;
    }

    @Override
    protected IMap<INode,INode> doExecuteOn(final ISelectable selectable) {
        final INodeSet matchingAspectIfs = getAspectIfs(selectable, fAspectInterface);
        return getMergeStrategyMap(selectable, matchingAspectIfs);
    }

    private static INodeSet getAspectIfs(final ISelectable selectable, final Class<?> aspectInterface) {
        // Selects statements whose interface-name attribute holds exactly this name as a string
        // literal; the job's result is the subjects of those statements.
        final IPackageSet meStatementsForAttribute =
                Select.toMeStatementsForAttribute(selectable, CorePackage.InterfaceReference_interfaceName,
                        StringLiteralAspect.INSTANCE.create(aspectInterface.getName()));
        return NodeUtil.extractSubjectSet(meStatementsForAttribute);
    }

    private static IMap<INode,INode> getMergeStrategyMap(final ISelectable selectable, final INodeSet aspectIfs) {
        // An empty subject set yields an empty map. Each subject appears once in the set, so no
        // entry is overwritten.
        final HashMap<INode,INode> mergeStrategyMap = new HashMap<INode,INode>();
        for (final INode aspectIf : aspectIfs) {
            mergeStrategyMap.put(aspectIf, selectable.execute(new SelectAspectMergeStrategy(aspectIf)));
        }
        return mergeStrategyMap;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SelectAspectIfMergeStategies other = (SelectAspectIfMergeStategies) obj;
        if (!fAspectInterface.equals(other.fAspectInterface)) {
            return false;
        }
        return true;
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        // Seeding with the class hash keeps jobs of other classes that hold the same type apart in
        // hashing.
        int result = getClass().hashCode();
        result = prime * result + fAspectInterface.hashCode();
        return result;
    }

}
