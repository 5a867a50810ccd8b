/*
 * Builds a map from a type to the name-aspect implementation used for it. Every statement saying
 * that a subject implements the name aspect is visited. The subject's owner is then related to the
 * optional fType to get the map key. The aspect object is resolved in the package of that
 * statement. NameAspectImpl pairs the implementation node with the resolved INameAspect.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import javax.annotation.CheckForNull;

public class SelectNameAspectsByType extends ReadJobNonNull<IMap<INode, SelectNameAspectsByType.NameAspectImpl>> {
  
  /**
   * Value holder whose equality and hash depend on both the implementation node and the aspect.
   */
  public static class NameAspectImpl {
    
    private final INode fAspectImpl;
    private final INameAspect fAspect;
    
    public NameAspectImpl(INode aspectImpl, INameAspect aspect) {
      fAspectImpl = aspectImpl;
      fAspect = aspect;
    }
    
    public INode getAspectImpl() {
      return fAspectImpl;
    }
    
    public INameAspect getAspect() {
      return fAspect;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fAspect.hashCode();
      result = prime * result + fAspectImpl.hashCode();
      return result;
    }
    
    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      NameAspectImpl other = (NameAspectImpl) obj;
      if (!fAspect.equals(other.fAspect)) return false;
      if (!fAspectImpl.equals(other.fAspectImpl)) return false;
      return true;
    }
    
  }
  
  /**
   * Null disables filtering, so every implementation is keyed by its own owner.
   */
  @CheckForNull
  private final INode fType;
  
  public SelectNameAspectsByType(@CheckForNull INode type) {
    super(true);
    fType = type;
  }
  
  @Override
  protected IMap<INode, NameAspectImpl> doExecuteOn(ISelectable selectable) {
    IStatementSet implStatements = Select.toMeStatementsForRelation(selectable, CorePackage.AbstractAspectImplementation_implements, CorePackage.Class_NameAspect);
    HashMap<INode, NameAspectImpl> aspects = new HashMap<INode, NameAspectImpl>();
    for (Statement implStatement : implStatements) {
      INode aspectImpl = implStatement.subject();
      INode type = getAspectTypeParamOrNull(selectable, aspectImpl);
      // Implementations without an owner, or whose owner is unrelated to fType, are skipped.
      if (type == null) continue;
      // The package comes from the implements statement, so the aspect is resolved where that
      // implementation is declared.
      PackagedResource impl = new PackagedResource(implStatement.getPackage(), aspectImpl);
      INameAspect aspect = Select.aspect(selectable, INameAspect.class, impl);
      // Implementations for which no INameAspect can be obtained are skipped.
      if (aspect == null) continue;
      // put returns the earlier value for the key, so a second implementation for the same type
      // fails the assertion; with fType set, owners that are all supertypes of fType share the key
      // fType and can collide this way.
      Assert.assertNull("duplicate type mapping", aspects.put(type, new NameAspectImpl(aspectImpl, aspect)));
    }
    return aspects;
  }

  @CheckForNull
  private INode getAspectTypeParamOrNull(ISelectable selectable, INode aspectImpl) {
    INode owner = Select.ownerOrNull(selectable, aspectImpl);
    if (owner == null) return null;
    if (fType == null) return owner;
    if (Select.isSubclass(selectable, owner, fType)) return owner;
    if (Select.isSubclass(selectable, fType, owner)) return fType;
    return null;
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SelectNameAspectsByType other = (SelectNameAspectsByType) obj;
    // Null-aware comparison, because fType may be null.
    if (fType == null) {
      if (other.fType != null) return false;
    } else if (!fType.equals(other.fType)) return false;
    return true;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + (fType == null ? 0 : fType.hashCode());
    return result;
  }

}
