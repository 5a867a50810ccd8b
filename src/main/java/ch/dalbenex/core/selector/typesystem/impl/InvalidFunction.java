/*
 * Models a function node that cannot be evaluated. It reports itself as abstract, non-final, not a
 * template, neutrally owned and uncached, and it has no Java class, method name or method. Its
 * return type is the core abstract class type. Any evaluation attempt raises an
 * EvaluationException naming the function.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import java.lang.reflect.Method;

public class InvalidFunction extends FunctionBase {
	 
	public InvalidFunction(INode functionId, ITypeSystem typeSystem, IReadJobExecutor typeJobExecutor, IReadJobExecutor instanceJobExecutor) {
		super(functionId, typeSystem, typeJobExecutor, instanceJobExecutor);
	}

	/**
	 * Pulls the type-model and instance-model executors from the factory and delegates to the
	 * four-argument constructor.
	 */
	public InvalidFunction(INode id, ITypeSystem typeSystem, ITypeFactory typeFactory) {
		this(id, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
	}

	@Override
	public boolean isAbstract() {
		return true;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isFunctionTemplate() {
		return false;
	}

	@Override
	public Ownership getOwnership() {
		return Ownership.NEUTRAL;
	}

	/**
	 * No Java implementation backs this function, so this lookup and the two following it return
	 * null.
	 */
	@Override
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
	public boolean isCached() {
		return false;
	}

	/**
	 * Ignores the selectable and always resolves the core abstract class type, whatever the node
	 * itself declares.
	 */
	@Override
	protected IType calculateReturnType(ISelectable typeModelSelectable) {
		return this.fTypeSystem.resolveClassType(CorePackage.AbstractType);
	}

	/**
	 * Evaluation never yields a value; the message embeds getFullName() so the failing function
	 * can be identified.
	 */
	@Override
	protected IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode argument, Parameters<INode> parameters) throws EvaluationException {
		throw new EvaluationException("the function '" + this.getFullName() + "' is invalid.");
	}

}
