package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IResourcePool {

  /**
   * This executes a read job that may return null.
   */
  @CheckForNull
  <T> T execute(JobExecutionContext executionContext, ReadJobCheckForNull<T> readJob) throws UnknownScopeException;

  /**
   * This executes a read job.
   */
  <T> T execute(JobExecutionContext executionContext, ReadJobNonNull<T> readJob) throws UnknownScopeException;

  /**
   * This executes a read job that may return null.
   */
  @CheckForNull
  <T> T execute(JobExecutionContext executionContext, ReadJobCheckForNull<T> readJob, IDependencyCollector dependencyCollector) throws UnknownScopeException;

  /**
   * This executes a read job.
   */
  <T> T execute(JobExecutionContext executionContext, ReadJobNonNull<T> readJob, IDependencyCollector dependencyCollector) throws UnknownScopeException;

  boolean contains(IResourceScope scope);
  
  IImmutableUnOrderedSet<IResourceScope> getAllScopes();

}
