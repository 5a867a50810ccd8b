/*
 * Converts between property values of type T and graph nodes. getObjectId and
 * createResourceFromObject map a value to a node, and the two statement methods map a node back to
 * a value and may return null. The dispose methods release a value, either through a write
 * executor or through a read executor.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;

import javax.annotation.CheckForNull;

public interface IObjectFactory<T> {

  INode getObjectId(T element);

  @CheckForNull
  T createObjectFromStatement(ch.dalbenex.core.Package core, INode resource);

  @CheckForNull
  T createdObjectFromStatement(ch.dalbenex.core.Package core, INode resource);

  INode createResourceFromObject(IModelWriteJobExecutor modifiable, ch.dalbenex.core.Package core, T element);

  void disposeObject(IModelWriteJobExecutor modifiable, ch.dalbenex.core.Package core, T element);

  void disposedObject(IReadJobExecutor readJob, ch.dalbenex.core.Package core, T element);

  void updateParentIfInvalid(IModifiableElement parent, T object);

}
