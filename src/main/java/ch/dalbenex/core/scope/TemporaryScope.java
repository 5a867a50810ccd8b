package ch.dalbenex.core.scope;

import ch.dalbenex.core.classloader.IClassLoaderCache;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;

import javax.annotation.CheckForNull;

/**
 * A scope without files. This scope is usable for empty scopes or
 * scopes that only depends on other stuff. A subclass of this scope may also
 * implement a ClassLoader
 */
public class TemporaryScope implements ISerializableResourceScope {
  private static final long serialVersionUID = 1L;
  protected IImmutableOrderedSet<IResourceScope> fDependencies;
  @CheckForNull
  private ClassLoader fClassLoader = null;

  private final String fName;

  /**
   * @param name name of the scope
   * @param deps dependencies, can be changed by the scope, by {@link #setDependencies}
   */
  public TemporaryScope(final String name, final IResourceScope... deps) {
    fName = name;
    setDependencies(deps);
  }

  public TemporaryScope setClassLoader(final ClassLoader classLoader) {
    fClassLoader = classLoader;
    return this;
  }

  public void setDependencies(final IResourceScope... deps) {
    this.fDependencies = ImmutableCollections.asOrderedSet(deps);
  }

  @Override
  public IAsFile getFile(final String path) {
    return null;
  }

  protected ClassLoader getResourceClassLoader() {
    return TemporaryScope.class.getClassLoader();
  }

  @Override
  public IAsFolder getFolder(final String path) {
    return null;
  }

  @Override
  public IImmutableOrderedSet<IResourceScope> getRequiredScopes() {
    return fDependencies;
  }

  @Override
  public String toString(){
    return fName;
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

  @Override
  public ClassLoader createClassLoader(final IClassLoaderCache cache) {
    if (fClassLoader != null) {
      return fClassLoader;
    }
    return cache.getBaseClassLoader();
  }

  /**
   * Compares the names for all ResourceScope.
   */
  @Override
  public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj != null && obj instanceof IResourceScope) {
      final IResourceScope other = (IResourceScope)obj;
      return getName().equals(other.getName());
    }
    return false;
  }

  /** Hash code must be implemented */
  @Override
  public final int hashCode() {
    return getName().hashCode();
  }

  @Override
  public String getName() {
    return this.fName;
  }

  @CheckForNull
  @Override
  public String getDefaultLineBreak() {
    return null;
  }
}
