package ch.dalbenex.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IOUtil {

	private IOUtil() {
	}

	/** Reads the remaining bytes of the stream (the stream is not closed). */
	public static byte[] readToEnd(final InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
