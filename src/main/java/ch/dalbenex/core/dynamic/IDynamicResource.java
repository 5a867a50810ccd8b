package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;

import javax.annotation.CheckForNull;

public interface IDynamicResource {
	public static interface IFactory<T extends IDynamicResource> {
		public T create();

		public T create(IDynamicResourceRepository repository, Resource fResource);
	}

	public INode getTypeId();

	public boolean isVirtual();

	public Resource getResource();

	/**
	 * @return the package of this resource or null if none is known.
	 */
	@CheckForNull
	public ch.dalbenex.core.Package getPackage();

	/**
	 * The read job executor of this resource.
	 * 
	 * @return the read job executor
	 */
	public IReadJobExecutor getReadJobExecutor();

	/**
	 * Returns the repository from which this resource was loaded.
	 * 
	 * @return the repository
	 */
	public IDynamicResourceRepository getRepository();

	/**
	 * Return the given extension for this resource. This extension can be used to access the methods that are
	 * defined by this extension. The behavior of an extension depend on the implementation of a given resource or
	 * repository.
	 * 
	 * @param <E>
	 * @param extension
	 *          the extension class.
	 * @return an instance of the extension class for this resource.
	 */
	public <E extends IDynamicResourceExtension> E extension(Class<E> extension);

	public void accept(DynamicResource.IPropertyValueVisitor visitor_);
}
