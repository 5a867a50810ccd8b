/*
 * Looks up the Relationship that belongs to a revision id node.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Relationship;

public interface ITemplateMetaModelQueries {

  Relationship getRelationShip(INode revisionId);

}
