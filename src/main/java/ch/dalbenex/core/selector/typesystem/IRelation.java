package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import javax.annotation.CheckForNull;

public interface IRelation extends IProperty {

    public IType getType();

    public IEvaluationValue<INode> evaluateToMe(@CheckForNull INode object);

    /**
     * Returns true, if the subject is of the subjectType. It can therefore be removed from
     * the type, without loosing the concept of the relation.
     */
    public boolean isOwnRelation();

    /**
     * We can determine cardinalities, if the property has a owner and is not a toMe relation.
     */
    public int maxObjectCardinality();

    public @CheckForNull ISimpleType getOwner();

}
