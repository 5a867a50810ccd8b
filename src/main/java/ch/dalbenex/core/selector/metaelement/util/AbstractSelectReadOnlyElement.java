/*
 * A read job that builds a read-only root element for a resource in a package. When executed, it
 * obtains a cached model for the package through the read job executor, then hands the model and
 * the resource to the subclass factory method. A creation failure is returned as a throwable
 * result rather than thrown, so callers receive either the element or the exception. Equality and
 * hash code rest on the concrete class, the executor and the packaged resource.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.metaelement.impl.property.AsModelElementFactory;
import ch.dalbenex.util.ExecutionResult;
import ch.dalbenex.util.IThrowableResult;
import ch.dalbenex.util.ThrowableResult;

public abstract class AbstractSelectReadOnlyElement<E extends IRootResource> extends ReadJobNonNull<IThrowableResult<E, RootElementCreationException>>  {

	private final IReadJobExecutor fReadJobExecutor;
	private final PackagedResource fElementResource;
	
	protected AbstractSelectReadOnlyElement(IReadJobExecutor readJobExecutor, ch.dalbenex.core.Package pkg, INode resource) {
		this(readJobExecutor, new PackagedResource(pkg, resource));
	}
	
	protected AbstractSelectReadOnlyElement(IReadJobExecutor readJobExecutor, PackagedResource elementResource) {
		super(true);
		fReadJobExecutor = readJobExecutor;
		fElementResource = elementResource;
	}
	
	@Override
	protected IThrowableResult<E, RootElementCreationException> doExecuteOn(ISelectable selectable) {
		try {
			IModel model = AsModelElementFactory.createCachedModel(fReadJobExecutor, fElementResource.getPackage());
			return ExecutionResult.create(createReadOnlyElement(model, fElementResource.getResource()));
		} catch (RootElementCreationException e) {
			return ThrowableResult.create(e);
		}
	}

	protected abstract E createReadOnlyElement(IModel model, INode resource) throws RootElementCreationException;
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractSelectReadOnlyElement<?> other = (AbstractSelectReadOnlyElement<?>) obj;
		if (!fReadJobExecutor.equals(other.fReadJobExecutor)) {
			return false;
		}
		if (!fElementResource.equals(other.fElementResource)) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// Seeding with the class hash makes jobs of different subclasses over the same resource
		// likely to hash differently, in line with the class check in equals.
		int result = getClass().hashCode();
		result = prime * result + fReadJobExecutor.hashCode();
		result = prime * result + fElementResource.hashCode();
		return result;
	}
}
