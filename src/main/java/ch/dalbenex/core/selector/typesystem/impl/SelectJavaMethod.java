/*
 * Finds the reflective Method that implements a model function, as a read job over the type model.
 * findJavaMethod maps each parameter type to a Java interface class through the type system and
 * adds the owner's class as an extra last argument. adaptToJavaFunctionClass runs
 * SelectJavaFunctionClass for the owner type and loads that class through the function's package
 * scope. findMethod then looks up a public method by the Java function name and these argument
 * classes. Checked reflection failures and NoClassDefFoundError reach callers as
 * EvaluationException, and equality and hashing use the function and the type system.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVariable;
import ch.dalbenex.core.selector.typesystem.JavaFunctionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectJavaMethod extends ReadJobNonNull<Method> {

  private final ITypeSystem fTypeSystem;

  private final IFunction fFunction;

  public SelectJavaMethod(ITypeSystem typeSystem, IFunction function) {
    super(true);
    fTypeSystem = typeSystem;
    fFunction = function;
  }

  @Override
  protected Method doExecuteOn(ISelectable typeModelSelectable) throws EvaluationException {
    return findJavaMethod(typeModelSelectable, fFunction);
  }

  /**
   * Both the function space and the owner are required up front, because the class lookup and the
   * final argument slot depend on them.
   */
  private Method findJavaMethod(ISelectable typeModelSelectable, IFunction function) {
    IFunctionSpace functionSpace = function.getFunctionSpace();
    if (functionSpace == null) {
      throw new EvaluationException("No functionSpace for " + JavaFunctionUtil.getSignature(function));
    }
    ISimpleType owner = function.getOwner();
    if (owner == null) {
      throw new EvaluationException("No owner for " + JavaFunctionUtil.getSignature(function));
    }
    // This node stands for the owner in the Java signature; getThisTypeClass replaces it when the
    // owner is a type variable.
    INode ownerId = SelectorUtil.getTypeNode(owner);

    List<IParameter> params = function.getParameters();
    try {
      List<Class<?>> argumentTypes = new ArrayList<>(params.size());
      for (int i = 0; i < params.size(); i++) {
        IType paramType = params.get(i).getType();
        // A parameter whose type is unknown aborts the lookup, because no Java class could be
        // chosen for its position.
        if (paramType == null) {
          throw new EvaluationException("parameter type was unknown");
        }
        argumentTypes.add(fTypeSystem.adaptToJavaType(paramType, ITypeSystem.StereoType.Interface));
      }
      argumentTypes = Collections.unmodifiableList(argumentTypes);
      // The array has one slot more than the function has parameters, and the owner class goes in
      // that last slot. A function with parameters (A, B) owned by T is therefore looked up as
      // name(A, B, T).
      Class[] argClasses = new Class[argumentTypes.size() + 1];

      Class<?> ownerClass = getThisTypeClass(function, owner, ownerId);
      argClasses[argumentTypes.size()] = ownerClass;
      for (int i = 0; i < argumentTypes.size(); i++) {
        argClasses[i] = argumentTypes.get(i);
      }

      // The class searched depends on the function space and the owner type, so functions of one
      // space on different owner types live in different classes.
      Class<?> klass = adaptToJavaFunctionClass(typeModelSelectable, owner);
      return findMethod(typeModelSelectable, klass, argClasses);
    } catch (ClassNotFoundException e) {
      throw new EvaluationException(e);
    } catch (NoSuchMethodException e) {
      throw new EvaluationException(e);
    } catch (SecurityException e) {
      throw new EvaluationException(e);
    } catch (NoClassDefFoundError e) {
      throw new EvaluationException(e);
    }
  }

  private Class<?> getThisTypeClass(IFunction function, IType owner, INode ownerId) throws ClassNotFoundException {
    if (owner instanceof ITypeVariable) {
      // for type variables the upper bound is used
      ownerId = SelectorUtil.getTypeNode(((ISimpleTypeVariable) owner).getUpperBound());
    }

    Class<?> ownerClass = fTypeSystem.adaptToJavaType(ownerId, ITypeSystem.StereoType.Interface);
    // For a JavaListFunction the trailing parameter is java.util.List, whatever the owner type
    // resolved to above.
    if (function instanceof JavaListFunction) {
      ownerClass = List.class;
    }
    return ownerClass;
  }

  private Method findMethod(IReadJobExecutor typeModelJobExecutor, Class<?> klass, Class<?>[] argClasses) throws NoSuchMethodException {
    try {
      // getMethod matches exactly the given classes and sees only public methods, including
      // inherited ones.
      return klass.getMethod(JavaFunctionUtil.getJavaFunctionName(typeModelJobExecutor, fFunction.getId()), argClasses);
    } catch (NoSuchMethodException e) {
      // collect methods with the same name and arity to give a better information
      List<String> potentialMatches = new ArrayList<>();
      for (final Method method : klass.getMethods()) {
        if (method.getName().equals(JavaFunctionUtil.getJavaFunctionName(typeModelJobExecutor, fFunction.getId()))) {
          Class[] parameterClasses = method.getParameterTypes();
          // Only methods with the same name and arity are reported as candidates, so the error
          // message stays short.
          if (parameterClasses.length == argClasses.length) {
            boolean classloaderMismatch = false;
            for (int j = 0; j < parameterClasses.length; j++) {
              // if one type does not match but the name of the class does, we give the extra information about
              // the classloaders
              if (!parameterClasses[j].equals(argClasses[j]) && parameterClasses[j].getName().equals(argClasses[j].getName())) {
                potentialMatches.add(method.toGenericString() + " classloader mismatch " + parameterClasses[j].getClassLoader() + "/"
                    + argClasses[j].getClassLoader());
                classloaderMismatch = true;
                break;
              }
            }
            if (!classloaderMismatch) {
              potentialMatches.add(method.toGenericString());
            }
          }
        }
      }
      if (potentialMatches.isEmpty()) {
        // nothing more to add, we send the original exception.
        throw e;
      }
      // The message lists every candidate and keeps the original exception as the cause, so
      // neither piece of information is lost.
      NoSuchMethodException extendedException = new NoSuchMethodException(potentialMatches.toString());
      extendedException.initCause(e);
      throw extendedException;
    }
  }

  private Class<?> adaptToJavaFunctionClass(IReadJobExecutor typeModelJobExecutor, ISimpleType type) throws ClassNotFoundException {
    IFunctionSpace functionSpace = fFunction.getFunctionSpace();
    if (functionSpace == null) {
      // Raised as ClassNotFoundException so that findJavaMethod wraps it together with the other
      // class-loading failures.
      throw new ClassNotFoundException("No function space defined!");
    }
    String name = typeModelJobExecutor.execute(new SelectJavaFunctionClass(functionSpace, type));
    ch.dalbenex.core.Package package_ = fFunction.getPackage();
    // A missing package leaves no scope to load the class from, so it is reported like an unknown
    // class.
    if (name == null || package_ == null) {
      throw new ClassNotFoundException("No Java Class found matching the resource " + type.getFullName());
    }
    return Select.classByName(typeModelJobExecutor, package_.getScope(), name);
  }

  /**
   * Combines the same fields that equals compares, keeping hash codes consistent with equality.
   */
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fFunction.hashCode();
    result = prime * result + fTypeSystem.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    SelectJavaMethod other = (SelectJavaMethod) obj;
    if (!fFunction.equals(other.fFunction)) {
      return false;
    }
    if (!fTypeSystem.equals(other.fTypeSystem)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "SelectJavaFunction [fTypeSystem=" + fTypeSystem + ", fFunction=" + fFunction + "]";
  }

}
