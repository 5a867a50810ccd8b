/*
 * Returns the nodes whose Resource_typeOf relation points at any of the given classes. The
 * single-class constructor wraps the class in a SingleNodeSet and delegates to the set
 * constructor, so both paths run the same query. Equality and hashing use only the class set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.SingleNodeSet;

public class SelectDirectInstances extends ReadJobNonNull<INodeSet> {

    private final INodeSet fClasses;

    public SelectDirectInstances(final INode klazz) {
        this(new SingleNodeSet(klazz));
    }

    public SelectDirectInstances(final INodeSet classes) {
        super(false);
        fClasses = classes;
    }

    @Override
    protected INodeSet doExecuteOn(final ISelectable selectable) {
        // Subjects of the typeOf relation with the classes as objects, converted to an INodeSet
        // for the declared return type.
        return Select.subjectsForRelation(selectable, CorePackage.Resource_typeOf, fClasses)
                .toNodeSet();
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
        final SelectDirectInstances other = (SelectDirectInstances) obj;
        if (!fClasses.equals(other.fClasses)) {
            return false;
        }
        return true;
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fClasses.hashCode();
        return result;
    }

}
