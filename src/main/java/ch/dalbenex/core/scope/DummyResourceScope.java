/*
 * Resource scope that resolves no files or folders, returning null for every path, yet reports
 * itself modifiable, valid and accessible; its only state is the ordered set returned as required
 * scopes.
 */
package ch.dalbenex.core.scope;

import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;

import javax.annotation.CheckForNull;

/**
 * DummyScope
 */
public class DummyResourceScope extends AbstractResourceScope {
  /**
   * Shared instance built through the protected constructor, so its required-scope set is empty.
   */
  public static final IResourceScope INSTANCE = new DummyResourceScope();

  private final IImmutableOrderedSet<IResourceScope> fAllScopes;

  /** Initialize the instance as singleton */
  protected DummyResourceScope() {
    this(ImmutableCollections.<IResourceScope> emptyOrderedSet());
  }

  /**
   * Passes an empty id to the superclass; the given set is stored as is and returned by
   * getRequiredScopes.
   */
  public DummyResourceScope(final IImmutableOrderedSet<IResourceScope> allScopes) {
    super("");
    fAllScopes = allScopes;
  }

  @Override
  public IImmutableOrderedSet<IResourceScope> getRequiredScopes() {
    return fAllScopes;
  }

  @CheckForNull
  @Override
  public IAsFile getFile(String path) {
    return null;
  }

  @Override
  @CheckForNull
  public IAsFolder getFolder(String path) {
    return null;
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
