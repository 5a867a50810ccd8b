package ch.dalbenex.util.file;

/**
 * Thrown when a file's stored state differs from the state known to its reader.
 */
public class OutOfSyncException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
