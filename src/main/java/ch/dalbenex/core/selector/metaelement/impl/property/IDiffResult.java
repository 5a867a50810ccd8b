/*
 * The result of a diff whose insertions and removals are applied through separate calls;
 * hasChanges tells whether there is anything to apply.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IDiffResult {

    /**
     * A shared no-change result: it reports no changes, and applying it does nothing.
     */
    public static IDiffResult EMPTY = new IDiffResult() {
        @Override
        public void applyInsertions() {
        }

        @Override
        public void applyRemovals() {
        }

        @Override
        public boolean hasChanges() {
            return false;
        }
    };
    
    public void applyInsertions();
    
    public void applyRemovals();
    
    public boolean hasChanges();
    
}
