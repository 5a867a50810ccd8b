package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IDynamicResourceRepository {
	public IReadJobExecutor getJobExecutor();

	/**
	 * Factory method to create an instance of a resource extension.
	 * 
	 * @param <I>
	 * @param interfaceClass
	 * @param modelId
	 * @return an ext.
	 * @throws DynamicResourceException
	 */
	public <I> I getExtension(Class<I> interfaceClass, INode modelId) throws DynamicResourceException;

	/**
	 * Factory method to create an instance of a resource.
	 * 
	 * @param <T>
	 * @param interfaceClass
	 * @param modelId
	 * @throws DynamicResourceException
	 */
	public <T extends IDynamicResource> T getResource(Class<T> interfaceClass, INode modelId)
			throws DynamicResourceException;

	/**
	 * Read an attribute of a resource.
	 * 
	 * @param <T>
	 *          of the literal node
	 * @param type
	 * @param resource
	 *          Resource where the attribute is read
	 * @param attribute
	 *          attribute reference
	 * @param ofType
	 *          the rdf id of the literal type
	 * @return the java literal object
	 * @throws DynamicResourceException
	 */
	public <T> T getAttributeValue(Class<T> type, IDynamicResource resource, INode attribute, INode ofType)
			throws DynamicResourceException;
	
	/**
	 * Factory method for creating instances of resources
	 * 
	 * @param <T>
	 *          the type of the resource
	 * @param resourceClass
	 *          class from the model not the implementation
	 * @param assumedTypes
	 * @throws DynamicResourceException
	 */
	public <T extends IDynamicResource> List<T> getResources(Class<T> resourceClass, Iterable<? extends INode> assumedTypes)
			throws DynamicResourceException;

	/**
	 * Factory method for creating instances of resources
	 * 
	 * @param <T>
	 *          the type of the resource
	 * @param resourceClass
	 *          class from the model not the implementation
	 * @throws DynamicResourceException
	 */
	public <T extends IDynamicResource> List<T> getAllResources(Class<T> resourceClass)
			throws DynamicResourceException;

	/**
	 * Returns the type node for the given resource class.
	 * 
	 * @param runtimeClass
	 * @return a typeId
	 */	
	@CheckForNull
	public INode getNodeForType(Class<? extends IDynamicResource> runtimeClass);
}
