package ch.dalbenex.core.scope;

import ch.dalbenex.core.classloader.IClassLoaderCache;
import ch.dalbenex.util.ObjectUtil;

/**
 * {@link AbstractResourceScope} base class, can be used by an implementation.
 * Implements an immutable name, {@link #equals(Object)} and {@link #hashCode()}.
 */
public abstract class AbstractResourceScope implements IResourceScope{
  /** The name of the scope */
  private final String fName;
  private final int fHashCode;
  
  /**
   * Constructor
   * @param name the name of the scope
   */
  public AbstractResourceScope(final String name) {
    fName = name;
    fHashCode = calculateHashCode(name);
  }

  /** Constructor required for deserialization */
  protected AbstractResourceScope() {
    this("Deserialized");
  }

  /*
   * Explicitly not using getClass(), so scopes with different classes
   * but the same name get the same hash code, matching equals().
   */
  int calculateHashCode(final String name) {
    return 31 * IResourceScope.class.hashCode() + name.hashCode();
  }

  @Override
  public final String getName() {
    return fName;
  }

  /** Default implementation, returns the base class loader of the cache */
  @Override
  public ClassLoader createClassLoader(final IClassLoaderCache cache) {
    return cache.getBaseClassLoader();
  }

  @Override
  public String getDefaultLineBreak() {
    return null;
  }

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

  @Override
  public final int hashCode() {
    return fHashCode;
  }

  @Override
  public String toString() {
    return ObjectUtil.getSimpleName(getClass()) + "[" + fName + "]";
  }
}
