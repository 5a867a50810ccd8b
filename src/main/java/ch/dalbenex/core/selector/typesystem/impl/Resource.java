/*
 * Exposes a type-model node as an IResource whose type is the class type that the type system
 * resolves from the node's shallow type, queried through the type job executor.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IResource;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

public class Resource extends NodeElementBase implements IResource {

  public Resource(INode node, ITypeSystem typeSystem, IReadJobExecutor typeModelJobExecutor) {
    super(node, typeSystem, typeModelJobExecutor);
  }

  @Override
  public ISimpleType getType() {
    return fTypeSystem.resolveClassType(Select.shallowType(fTypeJobExecutor, getId()));
  }
  
}
