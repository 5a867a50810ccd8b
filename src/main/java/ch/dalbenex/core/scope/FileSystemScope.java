/*
 * Maps scope-relative paths onto a root folder of the local file system and wraps the result in
 * file or folder adapters; it declares no required scopes and always reports itself modifiable,
 * valid and accessible.
 */
package ch.dalbenex.core.scope;

import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.file.FileAdapter;
import ch.dalbenex.util.file.FolderAdapter;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;

import java.io.File;

/**
 * Scope on the local file system
 */
public class FileSystemScope extends AbstractResourceScope {
  private final File fRootFolder;

  public FileSystemScope(final String id, final String outputPath) {
    super(id);
    fRootFolder = new File(outputPath);
  }

  @Override
  public IAsFile getFile(final String path) {
    // Each call builds a new adapter, joining the path to the root with java.io.File, so "a/b.txt"
    // under root "out" becomes "out/a/b.txt", with no existence check.
    return new FileAdapter(new File(fRootFolder, path));
  }

  @Override
  public IAsFolder getFolder(final String path) {
    return new FolderAdapter(new File(fRootFolder, path));
  }

  @Override
  public IImmutableOrderedSet<IResourceScope> getRequiredScopes() {
    return ImmutableCollections.emptyOrderedSet();
  }

  @Override
  public boolean isModifiable() {
    return true;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isAccessible() {
    return true;
  }
}
