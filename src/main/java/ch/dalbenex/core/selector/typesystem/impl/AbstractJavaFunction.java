/*
 * Base for functions implemented in Java. The cached flag, modifier, ownership and return type are
 * read from the function's node in the type model. The Java method and function class are resolved
 * by running SelectJavaMethod and SelectJavaFunctionClass on the type executor. Equality and
 * hashing extend the base with the cached flag. A static helper renders a function's signature.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.annotation.CheckForNull;

public abstract class AbstractJavaFunction extends FunctionBase {

  private final boolean fCached;

  protected AbstractJavaFunction(final INode functionNode, final ITypeSystem typeSystem, final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
    super(functionNode, typeSystem, typeJobExecutor, instanceJobExecutor);
    // Caching is on unless the attribute equals "false" ignoring case. "FALSE" turns it off, while
    // a missing attribute (null) or any other value such as "no" leaves it on.
    this.fCached = !"false".equalsIgnoreCase(Select.valueForAttributeOrNull(fTypeJobExecutor, TypePackage.AbstractJavaFunction_cached, functionNode));
  }

  @Override
  @CheckForNull
  protected ITypeOrTypeVariable calculateReturnType(final ISelectable typeModelSelectable) {
    // Same lookup as for abstract functions, but through the AbstractJavaFunction returnType
    // relation. A missing relation yields null.
    final INode retType = Select.objectForRelationOrNull(typeModelSelectable, TypePackage.AbstractJavaFunction_returnType, fNode);
    if (retType == null) {
      return null;
    }
    return typeModelSelectable.execute(new SelectType(retType, fTypeSystem));
  }

  @Override
  public boolean isCached() {
    return fCached;
  }

  @Override
  public boolean isFinal() {
    // The modifier is re-read on each call. When no modifier is set, both isFinal and isAbstract
    // return false.
    return CorePackage.InheritanceModifier_Final.equals(getModifier());
  }

  @Override
  public boolean isAbstract() {
    return CorePackage.InheritanceModifier_Abstract.equals(getModifier());
  }

  @CheckForNull
  private INode getModifier() {
    return Select.objectForRelationOrNull(fTypeJobExecutor, TypePackage.AbstractJavaFunction_modifier, fNode);
  }

  @Override
  public Ownership getOwnership() {

    // A function without an ownership relation counts as NEUTRAL. Otherwise the enum constant is
    // looked up by the ownership node's simple name.
    final INode ownership = Select.objectForRelationOrNull(fTypeJobExecutor, TypePackage.AbstractJavaFunction_ownership, fNode);
    if (ownership == null) {
      return Ownership.NEUTRAL;
    }
    return Ownership.getByName(Select.simpleName(fTypeJobExecutor, ownership));
  }

  @Override
  public Method getJavaMethod() {

    // A failed resolution is reported as null rather than thrown, so callers see an unresolvable
    // method the same way as none.
    try {
      return fTypeJobExecutor.execute(new SelectJavaMethod(fTypeSystem, this));
    } catch (final EvaluationException e) {
      return null;
    }
  }

  @Override
  @CheckForNull
  public String getJavaFunctionClassName() {
    // Both an owning type and a function space are needed, and if either is missing the result is
    // null.
    final ISimpleType type = getOwner();
    if (type == null) {
      return null;
    }
    final IFunctionSpace functionSpace = getFunctionSpace();
    if (functionSpace == null) {
      return null;
    }
    return fTypeJobExecutor.execute(new SelectJavaFunctionClass(functionSpace, type));
  }

  @Override
  public String getFullyQualifiedJavaMethodName() {
    // For a method foo declared in a class with canonical name a.b.C, this yields "a.b.C.foo". It
    // yields null when no method resolves.
    final Method javaMethod = getJavaMethod();
    if (javaMethod == null) {
      return null;
    }
    return javaMethod.getDeclaringClass().getCanonicalName() + "." + javaMethod.getName();
  }

  /**
   * Builds "name(Type1 p1, Type2 p2)" from the parameter types and names, with ", " only between
   * parameters. A function f with no parameters gives "f()". A parameter whose type is null aborts
   * with an EvaluationException.
   */
  public static String getSignature(final IFunction function) {
    final StringBuilder result = new StringBuilder();
    result.append(function.getName());
    result.append("(");
    for (final Iterator<IParameter> itParam = function.getParameters().iterator(); itParam.hasNext();) {
      final IParameter param = itParam.next();
      final IType type = param.getType();
      if (type == null) {
        throw new EvaluationException("parameter type was unknown");
      }
      result.append(type.getName());
      result.append(" ");
      result.append(param.getName());
      if (itParam.hasNext()) {
        result.append(", ");
      }
    }
    result.append(")");
    return result.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (fCached ? 1231 : 1237);
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // The base equality is checked first, and after that only the exact class and the cached flag
    // must also match.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AbstractJavaFunction other = (AbstractJavaFunction)obj;
    if (fCached != other.fCached) {
      return false;
    }
    return true;
  }

}
