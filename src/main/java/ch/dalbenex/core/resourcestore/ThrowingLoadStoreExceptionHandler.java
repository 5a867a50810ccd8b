/*
 * Implements each load/store failure callback by propagating the given exception instead of
 * recovering. The resource-pool exception is thrown directly, while invalid-content and I/O
 * exceptions are passed to ObjectUtil.rethrow.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.util.ObjectUtil;

import java.io.IOException;

public class ThrowingLoadStoreExceptionHandler implements ILoadStoreExceptionHandler {

	@Override
	public void handle(final PackagedResource rootResource, final ResourcePoolException resourcePoolException) {
		throw resourcePoolException;
	}

	@Override
	public void handle(final PackagedResource rootResource, final InvalidContentException invalidContentException) {
		ObjectUtil.rethrow(invalidContentException);
	}

	@Override
	public void handle(final IOException ioException) {
		ObjectUtil.rethrow(ioException);
	}

}
