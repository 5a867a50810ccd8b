/*
 * Finds the aspect implementations of a resource for a broader aspect interface through
 * SelectAspectImplementation. It then lets Select.aspect choose among them for the narrower
 * sub-interface T. The result may be null, which is why the class builds on the CheckForNull job
 * base.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import javax.annotation.CheckForNull;

/**
 * Select the aspect instance of a resource for given sub interface.
 */
public class SelectSubInterfaceAspect<T> extends ReadJobCheckForNull<T> {

  private final INode fResource;
  /**
   * The broader interface, which is used only to look up the candidate implementations.
   */
  private final Class<? super T> fAspectInterface;
  /**
   * The narrower interface, which decides which aspect is returned and gives the result its type
   * T.
   */
  private final Class<T> fAspectSubInterface;

  public SelectSubInterfaceAspect(INode resource, Class<? super T> aspectInterface, Class<T> aspectSubInterface) {
    super(false);
    this.fResource = resource;
    this.fAspectInterface = aspectInterface;
    this.fAspectSubInterface = aspectSubInterface;
  }

  @CheckForNull
  @Override
  protected T doExecuteOn(ISelectable selectable) {
    // Looking the candidates up by the broader interface lets resources whose implementations are
    // registered only under that interface still be found.
    IImmutableOrderedSet<PackagedResource> aspectImpls = selectable.execute(new SelectAspectImplementation(fResource, fAspectInterface));
    // The candidates are passed to Select.aspect in the ordered set's order.
    return Select.aspect(selectable, fAspectSubInterface, aspectImpls);
  }

  /**
   * All three fields take part in equality, so two lookups that differ only in the broader
   * interface are different jobs.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (obj == null) { return false; }
    if (getClass() != obj.getClass()) { return false; }
    SelectSubInterfaceAspect<?> other = (SelectSubInterfaceAspect<?>)obj;
    if (!this.fResource.equals(other.fResource)) { return false; }
    if (!this.fAspectSubInterface.equals(other.fAspectSubInterface)) { return false; }
    if (!this.fAspectInterface.equals(other.fAspectInterface)) { return false; }
    return true;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fAspectInterface.hashCode();
    result = prime * result + this.fAspectSubInterface.hashCode();
    result = prime * result + this.fResource.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // The string shows the resource and the sub-interface, but not the broader interface.
    return ObjectUtil.getSimpleName(SelectSubInterfaceAspect.class) + "(" + this.fResource + ", " + this.fAspectSubInterface.getName() + ")";
  }

}
