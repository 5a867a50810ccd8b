/*
 * Callback that decides whether a failed I/O operation is retried or aborted.
 */
package ch.dalbenex.core.resourcestore;

import java.io.IOException;

public interface IExceptionHandler {

    enum Resolution {
        RETRY, ABORT
    }

    Resolution handleException(IOException e);

}
