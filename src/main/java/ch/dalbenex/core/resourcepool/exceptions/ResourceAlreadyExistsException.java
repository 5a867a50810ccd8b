/*
 * Resource-pool exception recording the package and resource that collided; both are exposed
 * through getters and folded into the message.
 */
package ch.dalbenex.core.resourcepool.exceptions;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;

public class ResourceAlreadyExistsException extends ResourcePoolException {

  private static final long serialVersionUID = 1L;
  
  private final Package fPackage;
  private final INode fResource;
  
  public ResourceAlreadyExistsException(final Package pkg, final INode resource) {
    fPackage = pkg;
    fResource = resource;
  }
  
  /**
   * Uses the toString of resource and package, e.g. resource r in package p gives "Resource
   * already exists: r in p".
   */
  @Override
  public String getMessage() {
    return new StringBuilder().append("Resource already exists: ").append
        (fResource).append(" in ").append(fPackage).toString();
  }

  public Package getPackage() {
    return fPackage;
  }

  public INode getResource() {
    return fResource;
  }
    
}
