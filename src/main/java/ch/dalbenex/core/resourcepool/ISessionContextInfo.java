package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.Immutable;

/**
 * Immutable information about a scope in a session context.
 */
@Immutable
public interface ISessionContextInfo {

  IClassProvider getClassProvider();
  
  IImmutableOrderedSet<IResourceScope> getResolvedDependencies(); 
  
  /**
   * An unordered set of the direct dependencies of this scope.
   */
  IImmutableUnOrderedSet<IResourceScope> getDirectDependencies();

}
