package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

public interface IClassType extends ICastTargetType {

  /**
   * Only the direct subtypes
   */
  public IImmutableOrderedSet<IClassType> getSubTypes();
  
  /**
   * Only the direct supertypes 
   */
  public IImmutableOrderedSet<IClassType> getSuperTypes();

  /**
   * All subtypes
   */
  public IImmutableOrderedSet<IClassType> getSubTypeHierarchy();

  /**
   * All supertypes
   */
  public IImmutableOrderedSet<IClassType> getSuperTypeHierarchy();
}
