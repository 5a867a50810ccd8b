/*
 * Builds the fully qualified name of the Java class that holds one function space's function
 * implementations for one simple type. It runs as a read job against a selectable model.
 * doExecuteOn takes the package that JavaFunctionUtil reports for the function space id and joins
 * the converted space and type names with "$", adding the suffix "FunctionsImpl". Hash code and
 * equality depend only on the function space and the type, so jobs with equal inputs compare
 * equal.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.JavaFunctionUtil;
import ch.dalbenex.util.character.StringUtil;

public class SelectJavaFunctionClass extends ReadJobNonNull<String> {

  private final IFunctionSpace fFunctionSpace;
  private final ISimpleType fType;

  public SelectJavaFunctionClass(IFunctionSpace functionSpace, ISimpleType type) {
    fFunctionSpace = functionSpace;
    fType = type;
  }

  @Override
  protected String doExecuteOn(ISelectable selectable) {
    String pkg = JavaFunctionUtil.getJavaFunctionSpaceSourcePackage(selectable, fFunctionSpace.getId());
    StringBuilder name = new StringBuilder();
    // With package "a.b", space "Math" and type "Int" the result is "a.b.Math$IntFunctionsImpl";
    // an empty package gives "Math$IntFunctionsImpl" with no leading dot.
    if (!pkg.isEmpty()) {
      name.append(pkg);
      name.append(".");
    }
    name.append(javaName(fFunctionSpace.getName()));
    name.append("$");
    name.append(javaName(fType.getName()));
    name.append("FunctionsImpl");
    return name.toString();
  }

  /**
   * Both parts of the class name pass through here, so an empty space or type name fails with an
   * EvaluationException.
   */
  public static String javaName(String simpleName) {
    String name = javaNamePart(simpleName);
    // A converted name that StringUtil reports as a Java keyword gets a trailing underscore so it
    // can still be used as an identifier.
    return StringUtil.isJavaKeyword(name) ? name + "_" : name;
  }

  public static String javaNamePart(String namePart) {
    if (namePart.isEmpty()) {
      throw new EvaluationException("cannot converted an empty name to a valid javaname");
    }
    // Names that are already valid identifiers are returned unchanged; only invalid ones go
    // through StringUtil.toJavaIdentifier.
    if (StringUtil.isJavaIdentifier(namePart)) {
      return namePart;
    }
    return StringUtil.toJavaIdentifier(namePart);
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fFunctionSpace.hashCode();
    result = prime * result + fType.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SelectJavaFunctionClass other = (SelectJavaFunctionClass) obj;
    if (!fFunctionSpace.equals(other.fFunctionSpace)) {
      return false;
    }
    if (!fType.equals(other.fType)) {
      return false;
    }
    return true;
  }

}
