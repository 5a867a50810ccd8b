/*
 * Statement set grouped by predicate node, giving the predicates, their count, each predicate's
 * statements and a copy ordered by predicate.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;

import java.util.Comparator;

public interface IPredicateSet extends IStatementSet {

	Iterable<INode> selectPredicates();

	int numberOfPredicates();
	
	IStatementSet forPredicate(INode predicate);

	boolean hasPredicate(INode predicate);

	IPredicateSet getSorted(Comparator<INode> objectComparator);

}
