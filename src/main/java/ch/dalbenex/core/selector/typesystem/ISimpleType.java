/*
 * Non-list type that dispatches to range, class or literal visitors, with or without a parameter.
 * It reports matching subtypes and supertypes, and its list functions can be fetched all together
 * or one at a time by an INode id.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

public interface ISimpleType extends IType, ISimpleTypeOrTypeVariable, INodeElement {

    <R> R accept(ISimpleTypeVisitor<R> visitor);

    <P, R> R accept(ISimpleTypeParamVisitor<P, R> visitor, P param);

    public IImmutableOrderedSet<? extends ISimpleType> getMatchingSubTypes();

    public IImmutableOrderedSet<? extends ISimpleType> getMatchingSuperTypes();

    public IImmutableList<IFunction> getListFunctions();

    public IFunction getListFunction(INode functionId);
}
