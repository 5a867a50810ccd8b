/*
 * Implements a function that accepts only list arguments and evaluates them by running a Java
 * method. A list evaluation first selects the Java method through the type-model job executor. It
 * then runs an EvaluateJavaListFunction job on the instance-model executor, passing the type
 * system, the extension provider, the method, this function and the call's domain, list and
 * parameters. Single-element evaluation always fails, and supportsListEvaluation reports true.
 * Equality and hash code extend the superclass's with the extension provider.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.lang.reflect.Method;

/**
 * A list function which evaluates Java code.</br>
 * 
 * @see ch.dalbenex.core.selector.typesystem.impl.AbstractJavaFunction
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaListFunction extends AbstractJavaFunction {

	/**
	 * Handed to every list evaluation job and compared in equals and hashCode, so it must be
	 * non-null.
	 */
	private final IExtensionProvider fExtensionProvider;

	public JavaListFunction(final INode functionNode, final ITypeSystem typeSystem, final ITypeFactory typeFactory, final IExtensionProvider extensionProvider) {
		// The factory supplies both executors: the type-model one is used later to select the Java
		// method, and the instance-model one to run it.
		super(functionNode, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
		fExtensionProvider = extensionProvider;
	}

	@Override
	public IEvaluationValue<INode> uncachedEvaluate(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		// A single element can never be given to this function; the unsupported-operation cause is
		// wrapped so callers only have to handle EvaluationException.
		throw new EvaluationException(new UnsupportedOperationException("Cannot apply list function to single element."));
	}

	@Override
	public IEvaluationValue<INode> uncachedEvaluate(final IListType domain, final IFastContainmentList<INode> argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		// The method is selected again on every uncached evaluation, and this lookup finishes on
		// the type executor before the evaluation job is queued on the instance executor.
		final Method method = findJavaMethod();
		return fInstanceJobExecutor.execute(new EvaluateJavaListFunction(fTypeSystem, fExtensionProvider, method, this, domain, argument, parameters));
	}

	@Override
	public boolean supportsListEvaluation() {
		return true;
	}

	private Method findJavaMethod() throws EvaluationException {
		return fTypeJobExecutor.execute(new SelectJavaMethod(fTypeSystem, this));
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same fields as equals, so two functions that the superclass finds equal still
		// differ here when their extension providers differ.
		result = prime * result + fExtensionProvider.hashCode();
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// obj.getClass() below is only reached after super.equals has accepted obj.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final JavaListFunction other = (JavaListFunction) obj;
		if (!fExtensionProvider.equals(other.fExtensionProvider)) {
			return false;
		}
		return true;
	}

}
