package ch.dalbenex.util.file;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import javax.annotation.CheckForNull;

/**
 * A folder, seen independently of where it is stored.
 */
public interface IAsFolder {

	/** Creates the folder and its parents if they do not exist. */
	void create() throws IOException;

	/** Deletes the folder with its contents. */
	void delete() throws IOException;

	boolean exists();

	/** The folder at the given relative path ('/'-separated); it need not exist. */
	IAsFolder getSubFolder(String path);

	/** Whether the given folder lies within this one. */
	boolean isSubFolder(IAsFolder folder);

	@CheckForNull
	<T> T getAdapter(Class<T> type);

	/** The files directly in this folder; empty if the folder does not exist. */
	Collection<IAsFile> getFiles() throws IOException;

	/** The file of the given name in this folder; it need not exist. */
	IAsFile getFile(String name);

	/** The folders directly in this folder; empty if the folder does not exist. */
	Collection<? extends IAsFolder> getSubFolders() throws IOException;

	void setCharset(String charset);

	String getCharset();

	String getName();

	URL getUrl();
}
