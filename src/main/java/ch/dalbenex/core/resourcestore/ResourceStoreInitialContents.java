/*
 * Fills an ISimplePatchVisitor with the patches of every root resource in the store, so the
 * consumer starts from the stored content. A failure for one resource goes to the handler with
 * that resource and the rest still load; an IOException while listing the resources goes to the
 * handler alone and nothing is loaded.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.resourcepool.IInitialContents;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;

import java.io.IOException;
import java.util.Set;

/**
 * Feeds all root resources from the {@link IResourceStore} to an
 * {@link ISimplePatchVisitor}.
 * 
 */
public class ResourceStoreInitialContents implements IInitialContents {
  private final IResourceStore fResourceStore;
  private final ILoadStoreExceptionHandler fExceptioHandler;

  public ResourceStoreInitialContents(final IResourceStore resourceStore,
      final ILoadStoreExceptionHandler exceptioHandler) {
    fResourceStore = resourceStore;
    fExceptioHandler = exceptioHandler;
  }

  @Override
  public void fill(final ISimplePatchVisitor patchVisitor) {
    try {
      Set<PackagedResource> allRootResources = fResourceStore.getAllRootResources();
      for (PackagedResource rootResource : allRootResources) {
        // The per-resource try keeps one unreadable resource from stopping the others.
        try {
          IRootResourceContent content = fResourceStore.loadResource(rootResource.getPackage(),
              rootResource.getResource());
          content.createPatch().iterateAllPatches(patchVisitor);
        } catch (ResourcePoolException e) {
          fExceptioHandler.handle(rootResource, e);
        } catch (InvalidContentException e) {
          fExceptioHandler.handle(rootResource, e);
        }
      }
    } catch (IOException e) {
      fExceptioHandler.handle(e);
    }

  }
}
