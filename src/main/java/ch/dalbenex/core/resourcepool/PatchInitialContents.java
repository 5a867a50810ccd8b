/*
 * Supplies initial contents by replaying a wrapped patch: fill passes the visitor to
 * iterateAllPatches. Two instances are equal exactly when their classes match and their patches
 * are equal, and the hash adds the class hash to the patch hash.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;

public class PatchInitialContents implements IInitialContents {
    private final IPatch fPatch;

    public PatchInitialContents(IPatch patch) {
        fPatch = patch;
    }

    @Override
    public void fill(ISimplePatchVisitor patchVisitor) {
        fPatch.iterateAllPatches(patchVisitor);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() + fPatch.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PatchInitialContents other = (PatchInitialContents) obj;
        if (!fPatch.equals(other.fPatch))
            return false;
        return true;
    }

}
