/*
 * Provides the shared base for functions that return every instance of one class type as a list,
 * named "all" followed by that class's name. Subclasses supply evaluateNonVirtual, and evaluate
 * simply forwards to it. The owner, result type and type system, together with the runtime class,
 * decide equality and hash code. The reflective Java hooks, comment and function space all report
 * null, and the name space is always empty.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.impl.NonListFunctionBase;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class AbstractInstancesFunction extends NonListFunctionBase {

	/**
	 * Type the function is attached to; the package, the full name's prefix and the existence
	 * check all come from it.
	 */
	protected final ISimpleType		fOwner;

	/**
	 * Element class of the returned list; it supplies the name suffix and the id returned by
	 * getId.
	 */
	protected final IClassType		fResultType;

	protected final ITypeSystem	fTypeSystem;

	public AbstractInstancesFunction(ITypeSystem typeSystem, ISimpleType owner, IClassType resultType) {
		fOwner = owner;
		fResultType = resultType;
		fTypeSystem = typeSystem;
	}

	@Override
	public boolean isCached() {
		return true;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public boolean isFunctionTemplate() {
		return false;
	}

	@Nonnull
	@Override
	public ISimpleType getOwner() {
		return fOwner;
	}

	@Override
	public List<IParameter> getParameters() {
		return Collections.emptyList();
	}

	@Nonnull
	@Override
	public IType getReturnType() {
		// Resolved on every call rather than stored; the cast relies on resolveListType giving a
		// list type for a class type.
		return (IListType) fTypeSystem.resolveListType(fResultType);
	}

	@Override
	public String getName() {
		// Concatenated with no separator, so a result type named "Person" gives "allPerson".
		return "all" + fResultType.getName();
	}

	@Override
	public String getName(IReadJobExecutor readJobExecutor) {
		return "all" + fResultType.getName(readJobExecutor);
	}

	@Override
	public String getFullName() {
		// For an owner whose full name is "Model" and the example above, this yields
		// "Model.allPerson".
		return getOwner().getFullName() + '.' + getName();
	}

	@Override
	public String getFullName(IReadJobExecutor readJobExecutor) {
		return getOwner().getFullName(readJobExecutor) + '.' + getName(readJobExecutor);
	}

	@Override
	public ch.dalbenex.core.Package getPackage() {
		return getOwner().getPackage();
	}

	@Override
	@CheckForNull
	public ch.dalbenex.core.Package getPackage(IReadJobExecutor readJobExecutor) {
		return getOwner().getPackage(readJobExecutor);
	}

	@Override
	public boolean exists() {
		final ISimpleType owner = getOwner();
		// Both the owner and the resolved list type must exist; because of the short-circuit, the
		// return type is not resolved when the owner is missing.
		return owner.exists() && getReturnType().exists();
	}

	@Override
	public boolean exists(IReadJobExecutor readJobExecutor) {
		final ISimpleType owner = getOwner();
		return owner.exists(readJobExecutor) && getReturnType().exists(readJobExecutor);
	}

	@Override
	public Ownership getOwnership() {
		return Ownership.OWN;
	}

	@Override
	public String getNameSpace() {
		return "";
	}

	@Override
	public String getNameSpace(IReadJobExecutor readJobExecutor) {
		// The executor is ignored because the name space is a constant.
		return getNameSpace();
	}

	@Override
	public boolean hasAllTypesSet() {
		return true;
	}

	@Override
	@CheckForNull
	public String getComment() {
		return null;
	}

	@Override
	@CheckForNull
	public String getJavaFunctionClassName() {
		return null;
	}

	@Override
	public String getFullyQualifiedJavaMethodName() {
		return null;
	}

	@Override
	public Method getJavaMethod() {
		return null;
	}

	@Override
	@CheckForNull
	public IFunctionSpace getFunctionSpace() {
		return null;
	}

	@Override
	public INode getId() {
		// The id is the result type's id, so two functions with the same result type on different
		// owners share an id; equals still separates them through fOwner.
		return fResultType.getId();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with the runtime class's hash keeps subclasses with equal fields apart, matching
		// the exact class check in equals.
		int result = getClass().hashCode();
		result = prime * result + fOwner.hashCode();
		result = prime * result + fResultType.hashCode();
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
		// Exact class comparison rather than instanceof keeps equals symmetric between this base
		// and its subclasses.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AbstractInstancesFunction other = (AbstractInstancesFunction) obj;
		if (!fOwner.equals(other.fOwner)) {
			return false;
		}
		if (!fResultType.equals(other.fResultType)) {
			return false;
		}
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		return true;
	}

	@Override
	public IEvaluationValue<INode> evaluate(ISimpleType domain, INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		return evaluateNonVirtual(domain, argument, parameters);
	}

}
