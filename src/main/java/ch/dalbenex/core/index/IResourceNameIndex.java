package ch.dalbenex.core.index;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.util.collection.IUnOrderedSet;

/**
 * Index of the names of the resources.
 */
public interface IResourceNameIndex extends IIndex<ResourceNameIndexChange> {

	boolean hasName(INode resource);

	/**
	 * Returns the simple name of the resource or its GUID if it has no name.
	 */
	String getSimpleName(INode resource);

	String getFullName(PackagedResource resource, char separator);

	String getNamespace(PackagedResource resource, char separator);

	IUnOrderedSet<INode> getBySimpleName(String name);

	Iterable<INode> getAllNamedResources();

	boolean supportsFastReverseLookup();

	/**
	 * Returns <code>false</code> if the index may lag behind the resource pool.
	 */
	boolean isAlwaysInSync();

	@Override
	Class<IResourceNameIndex> getIndexInterface();

}
