/*
 * Methods that every property implementation shares: its property id, its owning element, and
 * connect, disconnect and dispose calls, which implementations may leave empty.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;

public interface IAsPropertyBase {

    public INode getPropertyId();

    public void createAndConnect();

    public void connect();
    
    public void disconnectAndDispose();
        
    public void disconnect();
    
    public IModifiableElement getOwner();
    
}
