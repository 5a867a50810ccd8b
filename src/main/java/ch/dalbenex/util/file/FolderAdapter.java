/*
 * Implements the folder abstraction over a java.io.File directory. Child files and folders come
 * from listChildren, sorted by name. New sub-folder adapters inherit this folder's charset.
 * isSubFolder and getAdapter let folders compare their underlying Files, and delete removes a
 * whole tree.
 */
package ch.dalbenex.util.file;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * An {@link IAsFolder} over a {@link java.io.File} directory. The default charset is UTF-8.
 */
@NotThreadSafe
public class FolderAdapter implements IAsFolder {

	static final String DEFAULT_CHARSET = "UTF-8";

	private final File fFolder;
	/**
	 * This field is mutable, so the adapter is not thread-safe. It is copied into each sub-folder
	 * adapter when that adapter is made.
	 */
	private String fCharset = DEFAULT_CHARSET;

	public FolderAdapter(final File folder) {
		fFolder = folder;
	}

	@Override
	public void create() throws IOException {
		Files.createDirectories(fFolder.toPath());
	}

	@Override
	public void delete() throws IOException {
		final Path root = fFolder.toPath();
		if (!Files.exists(root)) {
			// A missing folder counts as already deleted.
			return;
		}
		// Files.walk visits a folder before its contents. Its stream must be closed, hence the
		// try-with-resources.
		try (Stream<Path> paths = Files.walk(root)) {
			final List<Path> all = new ArrayList<>();
			paths.forEach(all::add);
			Collections.reverse(all); // children before their parents
			for (final Path path : all) {
				Files.delete(path);
			}
		}
	}

	@Override
	public boolean exists() {
		return fFolder.isDirectory();
	}

	@Override
	public IAsFolder getSubFolder(final String path) {
		final FolderAdapter subFolder = new FolderAdapter(new File(fFolder, path));
		subFolder.fCharset = fCharset;
		return subFolder;
	}

	@Override
	public boolean isSubFolder(final IAsFolder folder) {
		// Only folders that can give a File can be compared. Any other folder is never a
		// sub-folder.
		final File other = folder.getAdapter(File.class);
		if (other == null) {
			return false;
		}
		final Path path = fFolder.toPath().toAbsolutePath().normalize();
		final Path otherPath = other.toPath().toAbsolutePath().normalize();
		// Normalizing first removes . and .., so /a/x/../b counts as /a/b. Path.startsWith
		// compares whole name elements: /a/b is a sub-folder of /a, but /ab is not, and /a itself
		// is excluded.
		return !path.equals(otherPath) && otherPath.startsWith(path);
	}

	@Override
	@CheckForNull
	public <T> T getAdapter(final Class<T> type) {
		// Returns this adapter for FolderAdapter, IAsFolder or Object, the directory for File, and
		// null otherwise.
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		if (type == File.class) {
			return type.cast(fFolder);
		}
		return null;
	}

	@Override
	public Collection<IAsFile> getFiles() throws IOException {
		final List<IAsFile> files = new ArrayList<>();
		for (final File file : listChildren()) {
			// Directories and other children that are not regular files are left out.
			if (file.isFile()) {
				files.add(new FileAdapter(file));
			}
		}
		return files;
	}

	@Override
	public IAsFile getFile(final String name) {
		return new FileAdapter(new File(fFolder, name));
	}

	@Override
	public Collection<FolderAdapter> getSubFolders() throws IOException {
		final List<FolderAdapter> folders = new ArrayList<>();
		for (final File file : listChildren()) {
			if (file.isDirectory()) {
				final FolderAdapter subFolder = new FolderAdapter(file);
				subFolder.fCharset = fCharset;
				folders.add(subFolder);
			}
		}
		return folders;
	}

	/** The children sorted by name; none if the folder does not exist. */
	private List<File> listChildren() throws IOException {
		if (!fFolder.exists()) {
			return Collections.emptyList();
		}
		// listFiles returns null when the path exists but cannot be listed, for example when it is
		// a regular file. That case becomes an IOException.
		final File[] children = fFolder.listFiles();
		if (children == null) {
			throw new IOException("cannot list folder " + fFolder);
		}
		// Sorting by name gives a stable order across platforms. String order puts upper case
		// first, so B.txt comes before a.txt.
		Arrays.sort(children, Comparator.comparing(File::getName));
		return Arrays.asList(children);
	}

	@Override
	public void setCharset(final String charset) {
		fCharset = charset;
	}

	@Override
	public String getCharset() {
		return fCharset;
	}

	@Override
	public String getName() {
		return fFolder.getName();
	}

	@Override
	public URL getUrl() {
		return FileAdapter.toUrl(fFolder);
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		return obj instanceof FolderAdapter && fFolder.equals(((FolderAdapter) obj).fFolder);
	}

	@Override
	public int hashCode() {
		return fFolder.hashCode();
	}

	@Override
	public String toString() {
		return fFolder.getPath();
	}
}
