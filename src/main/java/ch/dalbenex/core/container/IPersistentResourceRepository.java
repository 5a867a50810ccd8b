/*
 * Immutable store of which resources exist in which package. Each change returns a new repository
 * and leaves the receiver unchanged, which @CheckReturnValue enforces.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IResourceSelectable;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.Immutable;

@Immutable
public interface IPersistentResourceRepository extends IResourceSelectable {

	/**
	 * Returns a repository that also holds aResource in aPackage2. Implementations may throw when
	 * the pair already exists.
	 */
	@CheckReturnValue
	IPersistentResourceRepository create(Package aPackage2,
	                                     INode aResource) throws ResourcePoolException;

	@CheckReturnValue
	IPersistentResourceRepository dispose(Package aPackage2,
	                                      INode aResource) throws ResourcePoolException;

	/**
	 * Returns a repository without any package of the given scope or its resources.
	 */
	@CheckReturnValue
	IPersistentResourceRepository clear(IResourceScope resourceSpace);

	boolean isEmpty();

}
