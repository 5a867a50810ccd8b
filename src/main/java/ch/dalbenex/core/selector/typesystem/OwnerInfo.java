/*
 * Value object pairing an owning type with the relation through which it owns. Equality and hash
 * code use both fields, so neither may be null once the object is compared or hashed.
 */
package ch.dalbenex.core.selector.typesystem;

public class OwnerInfo {

	private final IType fOwner;
	private final IRelation fOwnRelation;

	public OwnerInfo(IType owner, IRelation ownRelation) {
		fOwner = owner;
		fOwnRelation = ownRelation;
	}

	public IType getOwner() {
		return fOwner;
	}

	public IRelation getOwnRelation() {
		return fOwnRelation;
	}

    /**
     * Each field is folded in with multiplier 31, starting from 1, matching the fields equals
     * compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fOwner.hashCode();
        result = prime * result + fOwnRelation.hashCode();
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
        OwnerInfo other = (OwnerInfo) obj;
        if (!fOwner.equals(other.fOwner))
            return false;
        if (!fOwnRelation.equals(other.fOwnRelation))
            return false;
        return true;
    }

}
