/*
 * Describes where a resource is placed: either directly in a package (RootResourcePlacement) or
 * beneath an owning resource through a relation (AggregatedPlacement, which wraps a
 * SubjectPredicate). Callers tell the two kinds apart through accept, which calls the visitor
 * overload for the concrete class, so each visitor must handle both kinds. Both classes compare by
 * value, and each also compares the runtime class, so a root and an aggregated placement are never
 * equal.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.SubjectPredicate;

import net.jcip.annotations.Immutable;

/**
 * Denotes where a resource is placed.
 */
@Immutable
public interface IResourcePlacement {
	/**
	 * For an aggregated placement this is not stored separately but read from the owner relation.
	 */
	Package getPackage();
	
	<T> T accept(IResourcePlacementVisitor<T> visitor);
	
	@Override
	int hashCode();
	
	@Override
	boolean equals(Object obj);
	
	/**
	 * The resource (typically an DalbeNex class) is placed in a package. Do NOT confuse this with the Package as class (the explicitly modelled Packages). 
	 */
	public static class RootResourcePlacement implements IResourcePlacement {
		/**
		 * Never null-checked, yet hashCode and equals dereference it, so a placement built with a
		 * null package throws NullPointerException when hashed or compared.
		 */
		private final Package fPackage;
		
		public RootResourcePlacement(Package pkg) {
			super();
			fPackage = pkg;
		}

		@Override
		public Package getPackage() {
			return fPackage;
		}
		
		@Override
        public <T> T accept(IResourcePlacementVisitor<T> visitor) {
			return visitor.visit(this);
		}

        @Override
        public int hashCode() {
            final int prime = 31;
            // Seeding with the class hash keeps this class's hash apart from that of another
            // placement class built on an equal value.
            int result = getClass().hashCode();
            result = prime * result + fPackage.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RootResourcePlacement other = (RootResourcePlacement) obj;
            // Two root placements are equal exactly when their packages are equal.
            if (!fPackage.equals(other.fPackage))
                return false;
            return true;
        }
	}
	
	/**
	 * An aggregated resource is placed in the package of it's aggregating resource and direct under the StatementPosition below the owner with the predicate "ownRelation"
	 */
	public static class AggregatedPlacement implements IResourcePlacement {
		/**
		 * Sole state of an aggregated placement; getPackage, getOwner and getOwnRelation all read
		 * from it, so equality depends on this value alone.
		 */
		private final SubjectPredicate fOwnerRelation;

		/**
		 * Both convenience constructors build the SubjectPredicate and delegate, so every instance
		 * holds one.
		 */
		public AggregatedPlacement(Package pkg, INode owner, INode ownRelation) {
			this(new SubjectPredicate(pkg, owner, ownRelation));
		}

		public AggregatedPlacement(PackagedResource owner, INode ownRelation) {
			this(new SubjectPredicate(owner, ownRelation));
		}

		public AggregatedPlacement(SubjectPredicate ownerRelation) {
			super();
			fOwnerRelation = ownerRelation;
		}

		@Override
		public Package getPackage() {
			return fOwnerRelation.getPackage();
		}
		
		public PackagedResource getOwner() {
			return fOwnerRelation.getPackagedSubject();
		}
		
		public INode getOwnRelation() {
			return fOwnerRelation.predicate();
		}

		@Override
		public <T> T accept(IResourcePlacementVisitor<T> visitor) {
			return visitor.visit(this);
		}

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fOwnerRelation.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Comparing getClass instead of using instanceof means an instance of a subclass is
            // never equal to an instance of this class.
            if (obj == null || getClass() != obj.getClass())
                return false;
            AggregatedPlacement other = (AggregatedPlacement) obj;
            if (!fOwnerRelation.equals(other.fOwnerRelation))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return new StringBuilder("AggregatedPlacement [fOwnerRelation=")
                    .append(fOwnerRelation).append("]").toString();
        }
	}
	
	/**
	 * One overload per placement class; adding a placement kind means adding an overload here and
	 * in every visitor.
	 */
	public static interface IResourcePlacementVisitor<T> {
		T visit(AggregatedPlacement aggregatedPlacement);
		
		T visit(RootResourcePlacement rootResourcePlacement);
	}
}
