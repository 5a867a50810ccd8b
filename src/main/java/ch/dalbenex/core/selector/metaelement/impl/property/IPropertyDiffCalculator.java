/*
 * Yields an IDiffResult for the property given by its subject and predicate nodes, and can be
 * reset.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;

public interface IPropertyDiffCalculator {

  INode getSubject();

  INode getPredicate();

  IDiffResult calculateDiff();

  void reset();

}
