/*
 * Declares the internal lifecycle hooks of an element: link counting, parent assignment, and
 * connecting or disconnecting, with queries for the link count and connection state.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;

import javax.annotation.CheckForNull;

public interface IInternalElement {
	
    void linkAdded();
    
    void linkRemoved();

    void setParent(@CheckForNull IModifiableElement parent);
    
	int getLinksCount();

	/**
	 * Paired with disconnectAndDispose below; both take a write-job executor and a package, while
	 * connect and disconnect take no arguments.
	 */
	void createAndConnect(
	        IModelWriteJobExecutor executor,
			ch.dalbenex.core.Package pkg);
	
	void connect();

	void disconnectAndDispose(
	        IModelWriteJobExecutor executor,
			ch.dalbenex.core.Package pkg);

	void disconnect();

	boolean isConnected();

}
