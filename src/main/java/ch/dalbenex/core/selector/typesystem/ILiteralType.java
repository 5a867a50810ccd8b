/*
 * Literal types form a hierarchy that can be walked one level up or down, or across the whole
 * chain; each query returns an immutable ordered set.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

/**
 * A literal type
 */
public interface ILiteralType extends ICastTargetType {

  /**
   * All direct subtypes
   */
  public IImmutableOrderedSet<ILiteralType> getSubTypes();
  
  public IImmutableOrderedSet<ILiteralType> getSuperTypes();

  public IImmutableOrderedSet<ILiteralType> getSubTypeHierarchy();

  public IImmutableOrderedSet<ILiteralType> getSuperTypeHierarchy();
  
}
