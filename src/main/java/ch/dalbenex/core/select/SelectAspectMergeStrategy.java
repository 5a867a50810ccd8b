/*
 * Returns the merge strategy node of one aspect interface. An explicit
 * AspectInterface_mergeStrategy relation wins. Without one, the Java interface named by the node's
 * interface-name attribute is loaded in the scope of the node's main package. The result is Unique
 * when that interface lacks the AllowMultiImpl annotation, and Merge otherwise. multiImplAllowed
 * answers true, false, or null, and null, meaning the type could not be resolved, falls through to
 * Merge.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.AllowMultiImpl;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.util.LiteralUtil;

import javax.annotation.CheckForNull;

public class SelectAspectMergeStrategy extends ReadJobNonNull<INode> {

    /**
     * Aspect interface node whose strategy is resolved; it is also the only input to equality and
     * hashing.
     */
    private final INode fAspectIf;

    public SelectAspectMergeStrategy(final INode aspectIf) {
        super(true);
        fAspectIf = aspectIf;
    }

    @Override
    protected INode doExecuteOn(final ISelectable selectable) {
        final INode mergeStrategy =
                Select.objectForRelationOrNull(selectable,
                        CorePackage.AspectInterface_mergeStrategy, fAspectIf);
        if (mergeStrategy == null) {
            // Boolean.FALSE.equals treats null as not false. For an interface found without the
            // annotation the answer is false, giving Unique; if the class cannot be loaded the
            // answer is null, giving Merge.
            if (Boolean.FALSE.equals(multiImplAllowed(selectable, fAspectIf))) {
                return CorePackage.AspectMergeStrategy_Unique;
            }
            else {
                return CorePackage.AspectMergeStrategy_Merge;
            }
        }
        else {
            return mergeStrategy;
        }
    }

    @CheckForNull
    @Deprecated
    private static Boolean multiImplAllowed(final ISelectable selectable, final INode aspect) {
        final INode classNameNode =
                Select.objectForAttributeOrNull(selectable, CorePackage.InterfaceReference_interfaceName,
                        aspect);
        // Each missing step (name attribute, string value, main package, loadable class) returns
        // null rather than false, so the caller defaults to Merge.
        if (classNameNode == null) {
            return null;
        }
        final String className = LiteralUtil.getStringValue(classNameNode);
        if (className == null) {
            return null;
        }
        // The main package supplies the scope in which the class name is resolved.
        final ch.dalbenex.core.Package aspectMain = Select.mainPackage(selectable, aspect);
        if (aspectMain == null) {
            return null;
        }
        final Class<?> klass;
        try {
            klass = selectable.loadClass(aspectMain.getScope(), className);
        }
        catch (final ClassNotFoundException e) {
            return null;
        }
        // An interface found and annotated yields true; one found without the annotation yields
        // false.
        if (klass.getAnnotation(AllowMultiImpl.class) != null) {
            return true;
        }
        return false;
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fAspectIf.hashCode();
        return result;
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
        final SelectAspectMergeStrategy other = (SelectAspectMergeStrategy) obj;
        if (!fAspectIf.equals(other.fAspectIf)) {
            return false;
        }
        return true;
    }

}
