/*
 * Callback for scope lifecycle: a scope being added or removed, and a scope's dependencies
 * changing. Stub implements all three as empty methods, so subclasses override only the ones they
 * need.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.scope.IResourceScope;

public interface IResourceScopeListener {

  static class Stub implements IResourceScopeListener {

	@Override
    public void scopeAdded(IResourceScope scope) {
	}

	@Override
    public void scopeRemoved(IResourceScope scope) {
	}

	@Override
    public void dependenciesChanged(IResourceScope scope) {
 	}
	
  }
	
  void scopeAdded(IResourceScope scope);

  void scopeRemoved(IResourceScope scope);

  void dependenciesChanged(IResourceScope scope);
  
}
