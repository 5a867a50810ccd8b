/*
 * Creates the dependencies that a reader of the resource name index records when it looks up a
 * simple name, a full name, a name string or all named resources.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.IDependency;

public interface IResourceNameDependencyFactory extends IIndexDependencyFactory {

	IDependency createSimpleNameDependency(INode resource);

	IDependency createFullNameDependency(PackagedResource resource);

	IDependency createNameDependency(String name);

	IDependency createAllNamedResourcesDependency();

}
