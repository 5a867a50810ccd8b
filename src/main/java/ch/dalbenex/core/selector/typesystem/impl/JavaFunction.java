/*
 * Evaluates a function through a Java method. The method is first looked up as a job on the
 * type-model executor. It is then invoked as a job on the instance-model executor with the domain,
 * argument and parameters. The extension provider is passed to that invocation and also takes part
 * in equality and hashing.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import java.lang.reflect.Method;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaFunction extends AbstractJavaFunction {
	
	/**
	 * Handed to each EvaluateJavaFunction job; it must be non-null, since hashCode and equals call
	 * methods on it directly.
	 */
	private final IExtensionProvider fExtensionProvider;

	public JavaFunction(INode functionNode, ITypeSystem typeSystem, ITypeFactory typeFactory, IExtensionProvider extensionProvider) {
		super(functionNode, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
		fExtensionProvider = extensionProvider;
	}

	@Override
	public IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode argument, Parameters<INode> parameters) throws EvaluationException {
		// The lookup runs again on every uncached evaluation, because its result is not stored in
		// a field.
		Method javaMethod = findJavaMethod();
		return fInstanceJobExecutor.execute(new EvaluateJavaFunction(fTypeSystem, fExtensionProvider, javaMethod, this, domain, argument, parameters));
	}

	private Method findJavaMethod() throws EvaluationException {
		return fTypeJobExecutor.execute(new SelectJavaMethod(fTypeSystem, this));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + fExtensionProvider.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		// The exact-class check guards the cast below, so an instance of a subclass never equals a
		// plain JavaFunction.
		if (getClass() != obj.getClass()) return false;
		JavaFunction other = (JavaFunction) obj;
		if (!fExtensionProvider.equals(other.fExtensionProvider)) return false;
		return true;
	}

}
