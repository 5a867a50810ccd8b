/*
 * Reads an integer cardinality bound of a property in two hops. The first follows the relation
 * given as fSubjectOrObjectCardinality from the property to a cardinality node. The second reads
 * the attribute given as fMinOrMaxCardinality on that node and converts it with
 * LiteralUtil.getIntegerValue. The two node arguments choose which side and which bound are read,
 * and the result is null when either hop finds nothing. Equality, hashing and toString cover all
 * three fields.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class SelectCardinality extends ReadJobCheckForNull<Integer> {

    /**
     * Property whose cardinality is read; the subject of the first relation lookup.
     */
    private final INode fProperty;

    /**
     * Relation predicate leading from the property to its cardinality node.
     */
    private final INode fSubjectOrObjectCardinality;

    /**
     * Attribute predicate read on the cardinality node to get the numeric bound.
     */
    private final INode fMinOrMaxCardinality;

    public SelectCardinality(final INode property,
            final INode subjectOrObjectCardinality, final INode minOrMaxCardinality) {
        super(true);
        fProperty = property;
        fSubjectOrObjectCardinality = subjectOrObjectCardinality;
        fMinOrMaxCardinality = minOrMaxCardinality;
    }

    @Override
    @CheckForNull
    protected Integer doExecuteOn(final ISelectable selectable) {
        final INode card =
         Select.objectForRelationOrNull(selectable, fSubjectOrObjectCardinality,
                        fProperty);
        // No cardinality node for the chosen side means no bound is declared, reported as null.
        if (card == null) {
            return null;
        }
        final INode value =
                Select.objectForAttributeOrNull(selectable, fMinOrMaxCardinality, card);
        // The cardinality node exists but lacks the requested bound, so the result is also null.
        if (value == null) {
            return null;
        }
        // Converts the literal node to an Integer; whatever that conversion returns for a
        // non-integer literal is passed on unchanged.
        return LiteralUtil.getIntegerValue(value);
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = result * prime + fProperty.hashCode();
        result = result * prime + fSubjectOrObjectCardinality.hashCode();
        result = result * prime + fMinOrMaxCardinality.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final SelectCardinality other = (SelectCardinality) obj;
        if (!fMinOrMaxCardinality.equals(other.fMinOrMaxCardinality)) {
            return false;
        }
        if (!fProperty.equals(other.fProperty)) {
            return false;
        }
        if (!fSubjectOrObjectCardinality.equals(other.fSubjectOrObjectCardinality)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return ObjectUtil.getSimpleName(getClass()) + "[" + fProperty + ","
                + fSubjectOrObjectCardinality + "," + fMinOrMaxCardinality + "]";
    }

}
