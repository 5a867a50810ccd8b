/*
 * Read job that selects the relations directly extending fRelation whose owner is fClass or one of
 * the nodes Select.superclasses returns for it. Relations without an owner are left out. Equality
 * and the hash code use only the job class, fRelation and fClass, so two jobs built from equal
 * nodes compare equal.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

public class SelectDirectSubRelationsForType extends ReadJobNonNull<INodeSet> {

    private final INode fClass;
    private final INode fRelation;
    
    public SelectDirectSubRelationsForType(INode clazz, INode relation) {
        super(true);
        
        fClass = clazz;
        fRelation = relation; 
    }

    @Override
    protected INodeSet doExecuteOn(ISelectable selectable) {
        NodeSet result = new NodeSet();
        
        // Computed once, before the loop, and used as the allowed set of owners.
        INodeSet types = Select.superclasses(selectable, fClass);
        
        // Subjects of Relation_extends pointing at fRelation, that is relations declared to extend
        // it directly.
        for (INode subRelation : Select.subjectsForRelation(selectable, CorePackage.Relation_extends, fRelation)) {
            INode owner = Select.ownerOrNull(selectable, subRelation);
            if ((owner != null) && types.contains(owner)) {
                result.add(subRelation);
            }
        }
        
        return result;
    }

    /**
     * Combines the same fields equals compares, so equal jobs get equal hash codes.
     */
    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = this.getClass().hashCode();
        result = prime * result + fRelation.hashCode();
        result = prime * result + fClass.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SelectDirectSubRelationsForType other = (SelectDirectSubRelationsForType) obj;
        if (!fRelation.equals(other.fRelation)) {
            return false;
        }
        if (!fClass.equals(other.fClass)) {
            return false;
        }
        return true;
    }
}
