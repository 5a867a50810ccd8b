/*
 * Finds the concrete classes that can decorate a given node through a given relation. It reads
 * that relation's range, walks every subclass of the range and skips abstract ones. For each
 * remaining class it tries the sub-relations of Decorator_target that the class allows, and
 * records the first one whose range the decorated node is a type of. The result maps each matching
 * class to that relation in insertion order; a relation without a range yields an empty map.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.OrderedMap;

/**
 * Select the valid classes for a decoration
 *
 */
public class SelectPossibleDecoratingTypes extends ReadJobNonNull<OrderedMap<INode, INode>> {
	private final INode fDecoratedNode;
	private final INode fDecoratingRelation;
	
	public SelectPossibleDecoratingTypes(INode decoratedNode, INode decoratingRelation) {
		super(false);
		fDecoratedNode = decoratedNode;
		fDecoratingRelation = decoratingRelation;
	}

	@Override
	protected OrderedMap<INode, INode> doExecuteOn(ISelectable selectable) {
		// Without a range there is nothing to subclass, so an empty map is returned and the
		// non-null contract holds.
		INode decoPropRange = Select.objectForRelationOrNull(selectable, CorePackage.Relation_range, fDecoratingRelation);
		if (decoPropRange == null) {
			return new OrderedMap<>();
		}
		// Computed once, outside the loop, because it does not depend on the subclass being
		// examined.
		INodeSet subRelations = Select.subRelations(selectable, CorePackage.Decorator_target);
		OrderedMap<INode, INode> result = new OrderedMap<>();
		for (INode subClass : Select.subclasses(selectable, decoPropRange)) {
			if (!Select.isAbstractClass(selectable, subClass)) {
				INodeSet allowedRelations = Select.allowedRelationsOfType(selectable, subClass);
				// The iteration order of this set decides which relation is recorded when several
				// match, since the first match ends the inner loop.
				for (INode subRelation : subRelations) {
					if (allowedRelations.contains(subRelation)) {
						// subRelation is an allowed relation -> check the range property
						INode range = Select.objectForRelationOrNull(selectable, CorePackage.Relation_range, subRelation);
						// A sub-relation without a range is skipped rather than treated as
						// accepting any node.
						if (range != null && Select.isTypeOf(selectable, fDecoratedNode, range)) {
							result.put(subClass, subRelation);
							break; // End search for a relation
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fDecoratedNode.hashCode();
		result = prime * result + fDecoratingRelation.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !getClass().equals(obj.getClass()))
			return false;
		SelectPossibleDecoratingTypes other = (SelectPossibleDecoratingTypes) obj;
		if (!fDecoratedNode.equals(other.fDecoratedNode))
			return false;
		if (!fDecoratingRelation.equals(other.fDecoratingRelation))
			return false;
		return true;
	}
}
