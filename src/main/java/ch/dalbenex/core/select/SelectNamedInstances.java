/*
 * Finds instances of classes that carry a name aspect and are subclasses of a given type. The
 * nested SelectNamedClasses job takes the nodes implementing the name aspect and the classes that
 * provide them through the aspect relation. It expands each of those classes to its subclasses and
 * keeps only those that are subclasses of the type. The outer job runs that job through the
 * selectable and returns the subjects whose typeOf points at one of the resulting classes.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

public class SelectNamedInstances extends ReadJobNonNull<INodeSet> {

  private final INode fType;

  /**
   * Kept as a separate job, so the instance-with-package selection runs the same class query too.
   */
  public static class SelectNamedClasses extends ReadJobNonNull<INodeSet> {
    private final INode fType;

    public SelectNamedClasses(INode type) {
      super(false);
      fType = type;
    }

    @Override
    protected INodeSet doExecuteOn(ISelectable selectable) {
      // Nodes stated to implement the name aspect; the classes that provide them follow on the
      // next line.
      INodeSet nameAspectImpls = Select.subjectsForRelation(selectable, CorePackage.AbstractAspectImplementation_implements, CorePackage.Class_NameAspect)
        .toNodeSet();
      INodeSet namedBaseClasses = Select.subjectsForRelation(selectable, CorePackage.AspectProvider_aspect, nameAspectImpls).toNodeSet();
      NodeSet namedClasses = new NodeSet();
      for (INode class_ : namedBaseClasses) {
        // Every subclass of a class that declares the aspect counts as named, so naming passes
        // down the hierarchy.
        for (INode subclass : Select.subclasses(selectable, class_)) {
          // Subclasses outside the requested type are dropped.
          if (!Select.isSubclass(selectable, subclass, fType)) continue;
          namedClasses.add(subclass);
        }
      }
      return namedClasses;
    }

    @Override
    protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fType.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      SelectNamedClasses other = (SelectNamedClasses) obj;
      if (!fType.equals(other.fType)) return false;
      return true;
    }

  }

  public SelectNamedInstances(INode type) {
    super(true);
    fType = type;
  }

  @Override
  protected INodeSet doExecuteOn(ISelectable selectable) {
    INodeSet namedClasses = selectable.execute(new SelectNamedClasses(fType));
    // Instances are the subjects of typeOf statements whose object is one of the named classes.
    return Select.subjectsForRelation(selectable, CorePackage.Resource_typeOf, namedClasses).toNodeSet();
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fType.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SelectNamedInstances other = (SelectNamedInstances) obj;
    if (!fType.equals(other.fType)) return false;
    return true;
  }

}
