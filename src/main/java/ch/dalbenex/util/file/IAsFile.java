package ch.dalbenex.util.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file, seen independently of where it is stored.
 */
public interface IAsFile {

	boolean exists();

	void delete() throws IOException;

	/** The contents; the caller closes the stream. */
	InputStream getContents() throws IOException;

	/** Replaces the contents (creates the file if needed). */
	void write(InputStream contents) throws IOException;

	String getName();

	URL getUrl();
}
