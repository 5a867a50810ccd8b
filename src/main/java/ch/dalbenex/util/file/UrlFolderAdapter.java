package ch.dalbenex.util.file;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

/**
 * A folder given by URL: {@code file:} URLs are folders on the file system, {@code jar:} URLs folders in a jar file
 * (read-only, see {@link JarFolderFactory}); other protocols are handled by the factories registered with
 * {@link #addFolderFactory(IAsFolderFactory)}.
 */
public class UrlFolderAdapter implements IAsFolder {

	private static final String FILE_PROTOCOL = "file";

	private static final ConcurrentHashMap<String, IAsFolderFactory> sFolderFactories = new ConcurrentHashMap<>();

	static {
		addFolderFactory(new JarFolderFactory());
	}

	private final IAsFolder fDelegate;

	public UrlFolderAdapter(final URL url) {
		fDelegate = createFolder(url);
	}

	/** Registers the factory for its protocol (replacing an earlier one for the same protocol). */
	public static void addFolderFactory(final IAsFolderFactory factory) {
		sFolderFactories.put(factory.getSupportedProtocol(), factory);
	}

	private static IAsFolder createFolder(final URL url) {
		final String protocol = url.getProtocol();
		if (FILE_PROTOCOL.equals(protocol)) {
			return new FolderAdapter(toFile(url));
		}
		final IAsFolderFactory factory = sFolderFactories.get(protocol);
		if (factory == null) {
			throw new IllegalArgumentException("no folder factory for the protocol of " + url.toExternalForm());
		}
		return factory.createFolder(url);
	}

	static boolean isFileUrl(final URL url) {
		return FILE_PROTOCOL.equals(url.getProtocol());
	}

	/** The file of a {@code file:} URL, encoded or not (some resolvers return unencoded URLs). */
	static File toFile(final URL fileUrl) {
		try {
			return new File(fileUrl.toURI());
		} catch (final URISyntaxException | IllegalArgumentException e) {
			return new File(fileUrl.getPath());
		}
	}

	@Override
	public void create() throws IOException {
		fDelegate.create();
	}

	@Override
	public void delete() throws IOException {
		fDelegate.delete();
	}

	@Override
	public boolean exists() {
		return fDelegate.exists();
	}

	@Override
	public IAsFolder getSubFolder(final String path) {
		return fDelegate.getSubFolder(path);
	}

	@Override
	public boolean isSubFolder(final IAsFolder folder) {
		return fDelegate.isSubFolder(folder);
	}

	@Override
	@CheckForNull
	public <T> T getAdapter(final Class<T> type) {
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		return fDelegate.getAdapter(type);
	}

	@Override
	public Collection<IAsFile> getFiles() throws IOException {
		return fDelegate.getFiles();
	}

	@Override
	public IAsFile getFile(final String name) {
		return fDelegate.getFile(name);
	}

	@Override
	public Collection<? extends IAsFolder> getSubFolders() throws IOException {
		return fDelegate.getSubFolders();
	}

	@Override
	public void setCharset(final String charset) {
		fDelegate.setCharset(charset);
	}

	@Override
	public String getCharset() {
		return fDelegate.getCharset();
	}

	@Override
	public String getName() {
		return fDelegate.getName();
	}

	@Override
	public URL getUrl() {
		return fDelegate.getUrl();
	}

	@Override
	public String toString() {
		return fDelegate.toString();
	}
}
