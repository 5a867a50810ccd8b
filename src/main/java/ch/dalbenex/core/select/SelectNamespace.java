/*
 * Computes the namespace string of a resource in a package. When fUseNameIndex is set, the name
 * index answers the question; without an index, the job reruns itself with the flag cleared.
 * Otherwise, a resource with an own statement gets the full name of that statement's subject. Any
 * other resource gets its package name with '.' replaced by the separator, and an empty package
 * name gives an empty string.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;

public class SelectNamespace extends ReadJobNonNull<String> {
  
  public static final char DEFAULT_SEPARATOR = '.';
  private final ch.dalbenex.core.Package fPackage;
  private final INode fResource;
  private final char fSeparator;
  /**
   * When false, the namespace is derived from statements and the package name, without any index.
   */
  private final boolean fUseNameIndex;
  
  public SelectNamespace(PackagedResource resource) {
    this(resource, DEFAULT_SEPARATOR);
  }
  
  public SelectNamespace(PackagedResource resource, char separator) {
    this(resource.getPackage(), resource.getResource(), separator, true);
  }
  
  public SelectNamespace(PackagedResource resource, char separator, boolean useNameIndex) {
    this(resource.getPackage(), resource.getResource(), separator, useNameIndex);
  }
  
  private SelectNamespace(ch.dalbenex.core.Package pkg, INode resource, char separator, boolean useNameIndex) {
    super(false);
    fPackage = pkg;
    fResource = resource;
    fSeparator = separator;
    fUseNameIndex = useNameIndex;
  }
  
  @Override
  protected String doExecuteOn(ISelectable selectable) {
    if (fUseNameIndex) {
      IResourceNameIndex index = selectable.getIndex(IResourceNameIndex.class);
      if (index != null) return index.getNamespace(new PackagedResource(fPackage, fResource), fSeparator);
      // The rerun differs from this job only in the flag, so it is a distinct, equal-comparable
      // job that takes the statement path.
      return selectable.execute(new SelectNamespace(fPackage, fResource, fSeparator, false));
    }
    Statement ownStatement = Select.ownStatementOrNull(selectable, fPackage, fResource);
    if (ownStatement != null) {
      // The subject of the own statement serves as the enclosing resource, and its full name with
      // the same separator becomes the namespace.
      return selectable.execute(new SelectFullName(new PackagedResource(fPackage, ownStatement.subject()), fSeparator, true));
    }
    String pkg = fPackage.getName();
    if (pkg.length() > 0) {
      // Package names are split by '.', so the default separator needs no replacement.
      if (fSeparator == '.') {
        return pkg;
      }
      // For example, package "a.b" with '/' gives "a/b".
      return pkg.replace('.', fSeparator);
    }
    return "";
  }
  
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fPackage.hashCode();
    result = prime * result + fResource.hashCode();
    result = prime * result + fSeparator;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (fUseNameIndex ? 1231 : 1237);
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SelectNamespace other = (SelectNamespace) obj;
    if (!fPackage.equals(other.fPackage)) return false;
    if (!fResource.equals(other.fResource)) return false;
    if (fSeparator != other.fSeparator) return false;
    if (fUseNameIndex != other.fUseNameIndex) return false;
    return true;
  }
  
  @Override
  public String toString() {
    // The index flag is not shown here, although equals compares it.
    return "SelectNamespace [fPackage=" + fPackage + ", fResource=" + fResource + ", fSeparator=" + fSeparator + "]";
  }
  
}
