/*
 * Implements the file abstraction over a java.io.File, using java.nio.file to read, write and
 * delete. toUrl is shared with FolderAdapter.
 */
package ch.dalbenex.util.file;

import ch.dalbenex.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.Immutable;

/**
 * An {@link IAsFile} over a {@link java.io.File}.
 */
@Immutable
public class FileAdapter implements IAsFile {

	private final File fFile;

	public FileAdapter(final File file) {
		fFile = file;
	}

	@Override
	public boolean exists() {
		// Uses isFile, so a directory at this path counts as absent.
		return fFile.isFile();
	}

	@Override
	public void delete() throws IOException {
		// Throws if the file does not exist, unlike File.delete, which would return false.
		Files.delete(fFile.toPath());
	}

	@Override
	public InputStream getContents() throws IOException {
		return Files.newInputStream(fFile.toPath());
	}

	@Override
	public void write(final InputStream contents) throws IOException {
		// Overwrites an existing file. The stream is read to its end but is not closed here.
		Files.copy(contents, fFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public String getName() {
		return fFile.getName();
	}

	@Override
	public URL getUrl() {
		return toUrl(fFile);
	}

	static URL toUrl(final File file) {
		try {
			// File URIs are absolute, so this conversion is not expected to fail. A failure is
			// reported through Assert.fail.
			return file.toURI().toURL();
		} catch (final MalformedURLException e) {
			throw Assert.fail(e);
		}
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		// Two adapters are equal when their File paths are equal, so two different spellings of
		// the same file are not equal.
		return obj instanceof FileAdapter && fFile.equals(((FileAdapter) obj).fFile);
	}

	@Override
	public int hashCode() {
		return fFile.hashCode();
	}

	@Override
	public String toString() {
		return fFile.getPath();
	}
}
