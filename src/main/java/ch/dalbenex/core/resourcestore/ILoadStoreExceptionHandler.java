/*
 * Handler with one overload for each failure kind: resource-pool and invalid-content errors arrive
 * with the affected packaged resource, and I/O errors arrive without one.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;

import java.io.IOException;

public interface ILoadStoreExceptionHandler {

    void handle(PackagedResource resource, ResourcePoolException exception);

    void handle(PackagedResource resource, InvalidContentException exception);

    void handle(IOException e);
    
}
