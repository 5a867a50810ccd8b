/*
 * A selector function with no parameters that is bound to one resource node and always evaluates
 * to that node as a single value, whatever the domain or argument. Its return type comes from the
 * type system, which resolves the class type of the resource's shallow type. That shallow type is
 * read through the read-job executor given at construction. Its name is the resource's simple
 * name, and its full name and package come from the owner type. The function counts as existing
 * only while both the owner and that resolved return type exist. Equality and hashing use all four
 * constructor values.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.impl.NonListFunctionBase;
import ch.dalbenex.util.Assert;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Most descriptive members return fixed answers: the function is non-final, concrete, not a
 * template, owned and typed. It has no comment, no Java method and no function space.
 */
public class ResourceFunction extends NonListFunctionBase {

	private final ISimpleType fOwner;
	private final ITypeSystem fTypeSystem;
	private final IReadJobExecutor fTypeReadJobExecutor;
	private final INode fResource;

	public ResourceFunction(final ITypeSystem typeSystem, final IReadJobExecutor typeReadJobExecutor, final ISimpleType owner, final INode resource) {
		super();
		fTypeReadJobExecutor = typeReadJobExecutor;
		fOwner = owner;
		fTypeSystem = typeSystem;
		fResource = resource;
	}

	/**
	 * Reports results as cacheable; evaluation returns the final fResource field, so repeated
	 * calls on one instance give the same node.
	 */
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

	@Override
	@Nonnull
	public ISimpleType getOwner() {
		return fOwner;
	}

	@Override
	public List<IParameter> getParameters() {
		return Collections.emptyList();
	}

	@Override
	@Nonnull
	public IType getReturnType() {
		// Resolved again on every call rather than stored, so both exists variants also redo this
		// lookup through fTypeReadJobExecutor.
		return fTypeSystem.resolveClassType(Select.shallowType(fTypeReadJobExecutor, fResource));
	}

	@Override
	public String getName() {
		// Uses the executor captured at construction; callers with their own executor should use
		// the overload below.
		return getName(fTypeReadJobExecutor);
	}

	@Override
	public String getName(final IReadJobExecutor readJobExecutor) {
		return Select.simpleName(readJobExecutor, fResource);
	}

	@Override
	public String getFullName() {
		// Joins owner and simple name with a dot, e.g. owner full name "a.B" and simple name "x"
		// give "a.B.x".
		return getOwner().getFullName() + '.' + getName();
	}

	@Override
	public String getFullName(final IReadJobExecutor readJobExecutor) {
		return getOwner().getFullName(readJobExecutor) + '.' + getName(readJobExecutor);
	}

	@Override
	public ch.dalbenex.core.Package getPackage() {
		return getOwner().getPackage();
	}

	@Override
	public ch.dalbenex.core.Package getPackage(final IReadJobExecutor readJobExecutor) {
		return getOwner().getPackage(readJobExecutor);
	}

	@Override
	public boolean exists() {
		final ISimpleType owner = getOwner();
		// A resource whose shallow type resolves to a non-existent type makes the function
		// non-existent even when the owner exists.
		if (owner.exists() && getReturnType().exists()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean exists(final IReadJobExecutor readJobExecutor) {
		final ISimpleType owner = getOwner();
		// Same rule as above, but both checks run through the caller's executor; the return type
		// itself is still resolved with the stored one.
		if (owner.exists(readJobExecutor) && getReturnType().exists(readJobExecutor)) {
			return true;
		}
		return false;
	}

	@Override
	public Ownership getOwnership() {
		return Ownership.OWN;
	}

	@Override
	public String getNameSpace() {
		// The namespace is always the empty string; the executor overload ignores its argument.
		return "";
	}

	@Override
	public String getNameSpace(final IReadJobExecutor readJobExecutor) {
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
		return fResource;
	}

	/**
	 * Mixes the class hash with the same four fields that equals compares, so equal instances hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fOwner.hashCode();
		result = prime * result + fResource.hashCode();
		result = prime * result + fTypeReadJobExecutor.hashCode();
		result = prime * result + fTypeSystem.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ResourceFunction other = (ResourceFunction) obj;
		if (!fOwner.equals(other.fOwner)) {
			return false;
		}
		if (!fResource.equals(other.fResource)) {
			return false;
		}
		if (!fTypeReadJobExecutor.equals(other.fTypeReadJobExecutor)) {
			return false;
		}
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		return true;
	}

	@Override
	public IEvaluationValue<INode> evaluate(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		return evaluateNonVirtual(domain, argument, parameters);
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		// Precondition: the parameter list must be empty. Domain and argument are ignored, and the
		// result wraps fResource alone.
		Assert.assertTrue("Instances Function does not take arguments!", parameters.size() == 0);
		return new IEvaluationValueNonNull.SingleValue<INode>(fResource);
	}
}
