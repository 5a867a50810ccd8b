/*
 * Tests two IAsFolder implementations: FolderAdapter on a file-system directory and
 * UrlFolderAdapter on file: and jar: URLs. The first test writes files through the adapter in a
 * temporary directory, then checks listing order, contents and overwriting. It then opens the same
 * folder by URL and deletes it. The second builds a jar with nested entries and checks that a jar:
 * URL to a directory entry lists only its direct files and subfolders and reads their contents.
 */
package ch.dalbenex.util.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FolderAdapterTest {

	/**
	 * TemporaryFolder makes a fresh directory before each test and removes it afterwards.
	 */
	@Rule
	public final TemporaryFolder fTmp = new TemporaryFolder();

	private static String read(final IAsFile file) throws IOException {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void write(final IAsFile file, final String text) throws IOException {
		file.write(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Anything that is not an IAsFile is cast to IAsFolder, so only those two types may be passed.
	 */
	private static List<String> names(final Collection<? extends Object> items) {
		final List<String> names = new ArrayList<>();
		for (final Object item : items) {
			names.add(item instanceof IAsFile ? ((IAsFile) item).getName() : ((IAsFolder) item).getName());
		}
		return names;
	}

	@Test
	public void folderAdapterWritesListsAndReadsFiles() throws IOException {
		// The "root" directory does not exist yet, and getFiles on it returns an empty collection.
		final IAsFolder root = new FolderAdapter(new File(fTmp.getRoot(), "root"));
		assertTrue(root.getFiles().isEmpty());
		final IAsFolder sub = root.getSubFolder("sub");
		// Creating the subfolder also makes root exist, as the next line checks.
		sub.create();
		assertTrue(root.exists());
		assertTrue(root.isSubFolder(sub));
		assertFalse(sub.isSubFolder(root));

		// b.asr is written first and a.asr twice; the second write replaces "ay" with "a", and the
		// listing is still in name order.
		write(root.getFile("b.asr"), "bee");
		write(root.getFile("a.asr"), "ay");
		write(root.getFile("a.asr"), "a");
		write(sub.getFile("c.asr"), "c");
		assertEquals(Arrays.asList("a.asr", "b.asr"), names(root.getFiles()));
		assertEquals(Arrays.asList("sub"), names(root.getSubFolders()));
		assertEquals("a", read(root.getFile("a.asr")));
		assertEquals("c", read(root.getSubFolders().iterator().next().getFile("c.asr")));

		// a file: URL gives the same folder
		final IAsFolder byUrl = new UrlFolderAdapter(root.getUrl());
		assertEquals(Arrays.asList("a.asr", "b.asr"), names(byUrl.getFiles()));

		// delete removes root together with its subfolder and files.
		root.delete();
		assertFalse(root.exists());
	}

	@Test
	public void urlFolderAdapterReadsJarEntries() throws IOException {
		// The name has spaces, which toURI escapes as %20, so the jar: URL below carries an
		// escaped path.
		final File jar = fTmp.newFile("lib with space.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// Only "asrc/" has its own directory entry; "sub" and "deeper" are known only from the
			// paths of their files, yet they are still listed.
			for (final String name : new String[] { "top.txt", "asrc/", "asrc/x.asr", "asrc/sub/y.asr", "asrc/sub/deeper/z.asr" }) {
				out.putNextEntry(new JarEntry(name));
				// Directory entries end in "/" and get no data; each file holds its own entry
				// name, which the reads below compare.
				if (!name.endsWith("/")) {
					out.write(name.getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		final URL url = new URL("jar:" + jar.toURI().toURL().toExternalForm() + "!/asrc/");
		final IAsFolder asrc = new UrlFolderAdapter(url);
		assertTrue(asrc.exists());
		assertEquals("asrc", asrc.getName());
		// Only direct children are listed: neither top.txt above nor the files in sub.
		assertEquals(Arrays.asList("x.asr"), names(asrc.getFiles()));
		assertEquals(Arrays.asList("sub"), names(asrc.getSubFolders()));
		assertEquals("asrc/x.asr", read(asrc.getFile("x.asr")));

		final IAsFolder sub = asrc.getSubFolder("sub");
		assertTrue(asrc.isSubFolder(sub));
		assertEquals(Arrays.asList("y.asr"), names(sub.getFiles()));
		assertEquals(Arrays.asList("deeper"), names(sub.getSubFolders()));
		assertEquals("asrc/sub/y.asr", read(asrc.getSubFolders().iterator().next().getFile("y.asr")));
		// A missing name gives an object whose exists is false rather than an exception.
		assertFalse(asrc.getFile("missing.asr").exists());
		assertFalse(asrc.getSubFolder("missing").exists());

		// the entry URLs are jar: URLs that the JDK can open too
		try (InputStream in = asrc.getFile("x.asr").getUrl().openStream()) {
			assertEquals("asrc/x.asr", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// the root of the jar
		assertEquals(Arrays.asList("top.txt"), names(new UrlFolderAdapter(new URL(url, "..")).getFiles()));
	}
}
