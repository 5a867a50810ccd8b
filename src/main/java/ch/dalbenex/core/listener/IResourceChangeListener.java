package ch.dalbenex.core.listener;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.scope.IResourceScope;

public interface IResourceChangeListener {

  void postResourceChanged(Package pkg, Resource resource);

  void postResourceCreated(Package pkg, Resource resource);

  void postResourceDeleted(Package pkg, Resource resource);

  void postPackageCreated(Package pkg);

  void postPackageDeleted(Package pkg);

  void postScopeCreated(IResourceScope scope);

  void postScopeDeleted(IResourceScope scope);

  void beginTransaction();

  void endTransaction();

  class Stub implements IResourceChangeListener {

	  @Override
	  public void postResourceChanged(Package pkg, Resource resource) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postResourceCreated(Package pkg, Resource resource) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postResourceDeleted(Package pkg, Resource resource) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postPackageCreated(Package pkg) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postPackageDeleted(Package pkg) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postScopeCreated(IResourceScope scope) {
		  // Default nothing to do.
	  }

	  @Override
	  public void postScopeDeleted(IResourceScope scope) {
		  // Default nothing to do.
	  }

	  @Override
	  public void beginTransaction() {
		  // Default nothing to do.
	  }

	  @Override
	  public void endTransaction() {
		  // Default nothing to do.
	  }
   }
}
