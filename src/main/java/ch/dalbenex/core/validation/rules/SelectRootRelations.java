/*
 * Read job that collects, for a resource, the relations relevant for its validation. For each
 * shallow type of the resource a nested SelectRootRelationsForType job is run through the same
 * selectable, and the resulting sets are merged. The nested job looks at the Class_property values
 * of the type's superclasses and keeps properties that extend no other relation and are not
 * attributes. Both jobs define equality and hash codes from their single input node.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

/**
 * Select the relations of a resource relevant for validation.
 * A relation is relevant for validation, if the relation does not extend another relation.
 * Attributes are not selected.
 */
public class SelectRootRelations extends ReadJobNonNull<INodeSet> {
	
	/**
	 * Per-type part of the selection; its result depends only on fType, so resources sharing a
	 * type ask for an equal job.
	 */
	public static class SelectRootRelationsForType extends ReadJobNonNull<INodeSet> {
		private final INode fType;
		
		public SelectRootRelationsForType(INode type) {
			super(true);
			fType = type;
		}

		@Override
		protected INodeSet doExecuteOn(ISelectable selectable) {
			NodeSet result = new NodeSet();
			
			// Properties are gathered from the whole superclass set of the type in one query, so
			// inherited relations are included.
			for (INode property : Select.objectsForRelation(selectable, CorePackage.Class_property, Select.superclasses(selectable, fType))) {
				// A property is kept only when it has no Relation_extends value and is not typed
				// as Attribute; for example a relation extending another relation is left for the
				// sub-relation walk of the cardinality rule.
				if (Select.objectsForRelation(selectable, CorePackage.Relation_extends, property).isEmpty() && !Select.isTypeOf(selectable, property, CorePackage.Attribute)) {
					result.add(property);
				}
			}
			
			return result;
		}
		
		@Override
        public boolean equals(Object obj) {
          if (this == obj) return true;
          if (obj == null || !getClass().equals(obj.getClass())) return false;
          
          SelectRootRelationsForType other = (SelectRootRelationsForType) obj;
          return fType.equals(other.fType);
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = this.getClass().hashCode();
            result = prime * result + fType.hashCode();
            return result;
        }
	}
	
    private final INode fResource;

    public SelectRootRelations(INode resource) {
        fResource = resource;
    }

    @Override
    protected INodeSet doExecuteOn(ISelectable selectable) {
        NodeSet result = new NodeSet();
        
        // Only shallow types are visited; inherited properties come from the superclass lookup
        // inside the nested job.
        for (INode type : Select.shallowTypes(selectable, fResource)) {
        	result.addAll(selectable.execute(new SelectRootRelationsForType(type)));
        }
        
        return result;
    }
    
    /**
     * Uses fResource, the same field equals compares.
     */
    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = this.getClass().hashCode();
        result = prime * result + fResource.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      
      SelectRootRelations other = (SelectRootRelations) obj;
      if (!fResource.equals(other.fResource)) return false;
      
      return true;
    }
}
