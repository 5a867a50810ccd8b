/*
 * A callback pair around a change, with a Stub whose methods do nothing, so a subclass can
 * override only the one it needs.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IChangeListener {
        
    public void afterChange();
    
    public void beforeChange();
    
    public static class Stub implements IChangeListener {
        
        public void afterChange() {
        }
        
        public void beforeChange() {
        }
        
    }
    
}
