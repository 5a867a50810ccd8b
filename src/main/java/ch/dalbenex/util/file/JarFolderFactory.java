/*
 * Reads folders and files inside jar archives addressed by jar: URLs. createFolder splits the URL
 * at the first "!/" into the jar file URL and an entry path, and the path becomes a folder prefix.
 * JarFolder and JarEntryFile then work on entry names under that prefix and share one JarLocation.
 * The JarLocation finds the jar file once and opens a new JarFile for each operation. Writing and
 * deleting always throw, and create succeeds only for a folder that already exists.
 */
package ch.dalbenex.util.file;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.character.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Creates read-only folders for {@code jar:} URLs ({@code jar:<jar file URL>!/<path>}). A jar file URL that is not a
 * {@code file:} URL is resolved by the locator set with {@link #setJarFileLocator(IJarFileLocator)}.
 */
@ThreadSafe
public class JarFolderFactory implements IAsFolderFactory {

	private static final String JAR_PROTOCOL = "jar";

	private static final String SEPARATOR = "!/";

	/** Resolves the URL of a jar file to a {@code file:} URL. */
	public interface IJarFileLocator {
		URL resolve(URL original) throws IOException;
	}

	/**
	 * Shared by all factories and folders. It is read when a jar is first located, so a locator
	 * set later applies only to jars not located yet.
	 */
	@CheckForNull private static volatile IJarFileLocator sJarFileLocator = null;

	public static void setJarFileLocator(@CheckForNull final IJarFileLocator locator) {
		sJarFileLocator = locator;
	}

	@Override
	public IAsFolder createFolder(final URL url) {
		final String spec = url.toExternalForm();
		// The first "!/" splits the URL: jar:file:/lib/x.jar!/a/b gives the jar file URL
		// file:/lib/x.jar and the path a/b, which becomes the prefix a/b/.
		final int separator = spec.indexOf(SEPARATOR);
		if (!spec.startsWith(JAR_PROTOCOL + ":") || separator < 0) {
			throw new IllegalArgumentException("not a jar URL: " + spec);
		}
		final URL jarFileUrl;
		try {
			jarFileUrl = new URL(spec.substring(JAR_PROTOCOL.length() + 1, separator));
		} catch (final MalformedURLException e) {
			throw new IllegalArgumentException("not a jar URL: " + spec, e);
		}
		return new JarFolder(new JarLocation(jarFileUrl), toFolderPrefix(decode(spec.substring(separator + SEPARATOR.length()))),
				FolderAdapter.DEFAULT_CHARSET);
	}

	@Override
	public String getSupportedProtocol() {
		return JAR_PROTOCOL;
	}

	private static String decode(final String path) {
		// Without a '%' there is nothing to decode, so the path is kept as it is, spaces included.
		if (path.indexOf('%') < 0) {
			return path;
		}
		try {
			// Spaces are escaped so that the URI parses. The x: scheme and the leading slash let
			// getPath decode the rest, so a%20b becomes "a b". If the path still does not parse,
			// it is used undecoded.
			return new URI("x:/" + path.replace(" ", "%20")).getPath().substring(1);
		} catch (final URISyntaxException e) {
			return path;
		}
	}

	/** "" for the jar root, else the path without leading and with a trailing '/'. */
	private static String toFolderPrefix(final String path) {
		String prefix = path;
		// Every leading slash is stripped: /a/b gives a/b/, and both / and the empty path give the
		// root prefix "".
		while (prefix.startsWith("/")) {
			prefix = prefix.substring(1);
		}
		return prefix.isEmpty() || prefix.endsWith("/") ? prefix : prefix + "/";
	}

	private static String lastSegment(final String path) {
		return StringUtil.getLastSegment(StringUtil.notEndWith(path, "/"), "/");
	}

	/** A jar file, located once. */
	private static final class JarLocation {
		private final URL fJarFileUrl;
		/**
		 * Caches the located file. It is volatile so that threads see it, though two threads may
		 * both locate the jar before one of them stores it.
		 */
		@CheckForNull private volatile File fJarFile = null;

		JarLocation(final URL jarFileUrl) {
			fJarFileUrl = jarFileUrl;
		}

		JarFile open() throws IOException {
			File jarFile = fJarFile;
			if (jarFile == null) {
				URL url = fJarFileUrl;
				final IJarFileLocator locator = sJarFileLocator;
				// The locator is consulted only for URLs that are not file: URLs. If it returns a
				// URL that still is not a file: URL, opening fails.
				if (!UrlFolderAdapter.isFileUrl(url) && locator != null) {
					url = locator.resolve(url);
				}
				if (!UrlFolderAdapter.isFileUrl(url)) {
					throw new IOException("cannot locate the jar file " + fJarFileUrl.toExternalForm());
				}
				jarFile = UrlFolderAdapter.toFile(url);
				fJarFile = jarFile;
			}
			// Opens a new JarFile on each call. Every caller closes it with try-with-resources.
			return new JarFile(jarFile);
		}

		URL getUrl(final String entryName) {
			try {
				// The entry name is appended as is. For the root prefix "" this gives jar:<jar
				// URL>!/.
				return new URL(JAR_PROTOCOL + ":" + fJarFileUrl.toExternalForm() + SEPARATOR + entryName);
			} catch (final MalformedURLException e) {
				throw Assert.fail(e);
			}
		}

		@Override
		public boolean equals(@CheckForNull final Object obj) {
			// Two locations are equal when the text of their jar URLs is equal. isSubFolder relies
			// on this to tell whether two folders are in the same jar.
			return obj instanceof JarLocation
					&& fJarFileUrl.toExternalForm().equals(((JarLocation) obj).fJarFileUrl.toExternalForm());
		}

		@Override
		public int hashCode() {
			return fJarFileUrl.toExternalForm().hashCode();
		}
	}

	private static IOException readOnly(final Object target) {
		return new IOException("read-only jar content: " + target);
	}

	/** A folder in a jar file; its prefix is "" (the root) or ends with '/'. */
	private static final class JarFolder implements IAsFolder {
		private final JarLocation fJar;
		private final String fPrefix;
		private volatile String fCharset;

		JarFolder(final JarLocation jar, final String prefix, final String charset) {
			fJar = jar;
			fPrefix = prefix;
			fCharset = charset;
		}

		@Override
		public void create() throws IOException {
			// A folder that already exists needs no creating. Any other folder cannot be made in a
			// read-only jar.
			if (!exists()) {
				throw readOnly(this);
			}
		}

		@Override
		public void delete() throws IOException {
			throw readOnly(this);
		}

		@Override
		public boolean exists() {
			try (JarFile jar = fJar.open()) {
				// The root exists whenever the jar opens. Any other folder exists when some entry
				// lies under its prefix, even if the folder has no entry of its own.
				if (fPrefix.isEmpty()) {
					return true;
				}
				final Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					if (entries.nextElement().getName().startsWith(fPrefix)) {
						return true;
					}
				}
				return false;
			} catch (final IOException e) {
				return false;
			}
		}

		@Override
		public IAsFolder getSubFolder(final String path) {
			// The path is first turned into a prefix, then the whole result is normalised: prefix
			// a/ with path /b gives a/b/, and with an empty path gives a/.
			return new JarFolder(fJar, toFolderPrefix(fPrefix + toFolderPrefix(path)), fCharset);
		}

		@Override
		public boolean isSubFolder(final IAsFolder folder) {
			final JarFolder other = folder.getAdapter(JarFolder.class);
			// Both folders must be in the same jar, and the other folder's prefix must extend this
			// one. The root therefore contains every other folder of its jar.
			return other != null && fJar.equals(other.fJar) && !fPrefix.equals(other.fPrefix)
					&& other.fPrefix.startsWith(fPrefix);
		}

		@Override
		@CheckForNull
		public <T> T getAdapter(final Class<T> type) {
			return type.isInstance(this) ? type.cast(this) : null;
		}

		@Override
		public Collection<IAsFile> getFiles() throws IOException {
			final List<IAsFile> files = new ArrayList<>();
			final TreeSet<String> names = new TreeSet<>();
			// Folder names are collected into a throwaway set, because only files are wanted here.
			collectChildren(names, new TreeSet<String>());
			for (final String name : names) {
				files.add(new JarEntryFile(fJar, fPrefix + name));
			}
			return files;
		}

		@Override
		public Collection<? extends IAsFolder> getSubFolders() throws IOException {
			final List<IAsFolder> folders = new ArrayList<>();
			final TreeSet<String> names = new TreeSet<>();
			collectChildren(new TreeSet<String>(), names);
			for (final String name : names) {
				// The trailing slash keeps the prefix form that collectChildren and exists expect.
				folders.add(new JarFolder(fJar, fPrefix + name + "/", fCharset));
			}
			return folders;
		}

		/** The names of the direct child files and folders (a folder need not have an entry of its own). */
		private void collectChildren(final Collection<String> fileNames, final Collection<String> folderNames) throws IOException {
			try (JarFile jar = fJar.open()) {
				final Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					final JarEntry entry = entries.nextElement();
					final String name = entry.getName();
					// Skips entries outside this folder, and the folder's own directory entry,
					// whose name equals the prefix.
					if (!name.startsWith(fPrefix) || name.length() == fPrefix.length()) {
						continue;
					}
					final String rest = name.substring(fPrefix.length());
					final int slash = rest.indexOf('/');
					// A rest without '/' names a file directly in this folder.
					if (slash < 0) {
						if (!entry.isDirectory()) {
							fileNames.add(rest);
						}
					} else if (slash > 0) {
						// The part before the first slash is a child folder, so deeper entries
						// count too: under prefix a/, the entry a/b/c.txt yields folder b. A rest
						// starting with '/' is ignored.
						folderNames.add(rest.substring(0, slash));
					}
				}
			}
		}

		@Override
		public IAsFile getFile(final String name) {
			return new JarEntryFile(fJar, fPrefix + name);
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
			// The root takes its name from the jar file's URL path, and any other folder takes it
			// from its prefix.
			return fPrefix.isEmpty() ? lastSegment(fJar.fJarFileUrl.getPath()) : lastSegment(fPrefix);
		}

		@Override
		public URL getUrl() {
			return fJar.getUrl(fPrefix);
		}

		@Override
		public String toString() {
			return getUrl().toExternalForm();
		}
	}

	/** A file in a jar file. */
	private static final class JarEntryFile implements IAsFile {
		private final JarLocation fJar;
		private final String fEntryName;

		JarEntryFile(final JarLocation jar, final String entryName) {
			fJar = jar;
			fEntryName = entryName;
		}

		@Override
		public boolean exists() {
			try (JarFile jar = fJar.open()) {
				final JarEntry entry = jar.getJarEntry(fEntryName);
				return entry != null && !entry.isDirectory();
			} catch (final IOException e) {
				return false;
			}
		}

		@Override
		public void delete() throws IOException {
			throw readOnly(this);
		}

		@Override
		public InputStream getContents() throws IOException {
			try (JarFile jar = fJar.open()) {
				final JarEntry entry = jar.getJarEntry(fEntryName);
				if (entry == null || entry.isDirectory()) {
					// A missing name or a directory entry is reported as a missing file.
					throw new FileNotFoundException(toString());
				}
				try (InputStream in = jar.getInputStream(entry)) {
					// The entry is read fully into memory because the JarFile is closed on return,
					// which would end a stream that reads from it.
					return new ByteArrayInputStream(in.readAllBytes());
				}
			}
		}

		@Override
		public void write(final InputStream contents) throws IOException {
			throw readOnly(this);
		}

		@Override
		public String getName() {
			return lastSegment(fEntryName);
		}

		@Override
		public URL getUrl() {
			return fJar.getUrl(fEntryName);
		}

		@Override
		public String toString() {
			return getUrl().toExternalForm();
		}
	}
}
