package ch.dalbenex.core.scope;

import ch.dalbenex.core.classloader.IClassLoaderCache;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.file.IAsFile;
import ch.dalbenex.util.file.IAsFolder;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * Represents a scope, in other words a
 * readable FileSystem for Dalbenex-Resources.
 */
@ThreadSafe
public interface IResourceScope {
	/**
	 * "Display"-name of the implementation
	 */
	String getName();
	
	/**
	 * Scopes this scope depends on.
	 * 
	 * @return all dependencied scopes
	 */
	IImmutableOrderedSet<IResourceScope> getRequiredScopes();
	
	/**
	 * Retrieves the file the given path from this scope,
	 * return null if the file does not exist
	 */
	@CheckForNull
	IAsFile getFile(String path);
	
	/**
	 * Retrieves the folder with path, returns <code>null</code>
	 * if the folder does not exist
	 */
	@CheckForNull
	IAsFolder getFolder(String path);
	
	/** 
	 * If any files in this scope are modifiable
	 */
	boolean isModifiable();
	
	/**
	 * Returns true only if this scope is valid.
	 */
	boolean isValid();

	/**
	 * Create a class loader for this scope.
	 * @param cache for faster creation of class loaders
	 */
  ClassLoader createClassLoader(IClassLoaderCache cache);

  /** If the scope wants to use a special line break, return the prefererred line break */
  @CheckForNull
  String getDefaultLineBreak();

	/**
	 * Returns true if the scope could be accessed.
	 */
  boolean isAccessible();

  /**
   * Compares the names for all ResourceScope.
   */
	@Override
  boolean equals(Object obj);

	/** Hash code must be implemented */
	@Override
	int hashCode();

}
