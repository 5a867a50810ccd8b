/*
 * Read session contract: a dependency-tracking read job executor to which many kinds of listeners
 * can be attached, each returning a handle that removes it. Listeners can be general or narrowed
 * to a subject, a predicate or an object node, besides structure, patch, transaction, resource,
 * ownership, class, edit-context and disposal events. The session also reports whether it is
 * disposed or valid and can be disposed.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.classloader.IClassChangeListener;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.listener.IAddRemoveListener;
import ch.dalbenex.core.listener.IChangeListener;
import ch.dalbenex.core.listener.IOwnershipListener;
import ch.dalbenex.core.listener.IPatchUpdateListener;
import ch.dalbenex.core.listener.IResourceListener;
import ch.dalbenex.core.listener.IStructureListener;
import ch.dalbenex.core.listener.ITransactionListener;
import ch.dalbenex.core.resourcepool.IEditContextListener;
import ch.dalbenex.util.listener.IListenerHandle;

public interface IReadSession extends IDependencyReadJobExecutor {

	IListenerHandle addStructureListener(IStructureListener listener);

	/**
	 * Subject, predicate and object listeners take the node they watch as their first argument.
	 */
	IListenerHandle addSubjectListener(INode subject, IChangeListener listener);

	IListenerHandle addPredicateListener(INode predicate, IChangeListener listener);

	IListenerHandle addChangeListener(IChangeListener listener);

	/**
	 * The object variant takes an add/remove listener rather than a change listener.
	 */
	IListenerHandle addObjectListener(INode object, IAddRemoveListener listener);

	IListenerHandle addPatchUpdateListener(IPatchUpdateListener listener);

	IListenerHandle addTransactionListener(ITransactionListener listener);

	IListenerHandle addResourceListener(IResourceListener listener);

	IListenerHandle addOwnershipListener(IOwnershipListener listener);

	IListenerHandle addClassChangeListener(IClassChangeListener listener);

	IListenerHandle addEditContextListener(IEditContextListener listener);

	/**
	 * Registers an IDisposalListener, whose beforeDispose is called before disposal.
	 */
	IListenerHandle addDisposeListener(IDisposalListener listener);

	boolean isDisposed();

	/**
	 * isValid is a separate query from isDisposed.
	 */
	boolean isValid();

	void dispose();
}
