/*
 * Runs a reflective Java method as a read job over a whole node list. For the duration of the call
 * it puts its own extension provider in place of the current one. It converts each declared
 * function parameter, and then the list argument, to Java objects through the type system. It
 * invokes the method on the declaring class's singleton instance and turns the result into an
 * evaluation value typed by the upper bound of the function's return type. Failures surface as
 * EvaluationException; reflective failures carry a message naming the method, the list, the
 * arguments and a trimmed stack trace.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * To evaluate an java list function we must:
 * 
 * - invoke the function with the extension provider set to fExtensionProvider - invoke the function
 * - convert the result to a IEvaluationValue
 * 
 */
public class EvaluateJavaListFunction extends ReadJobNonNull<IEvaluationValue<INode>> {

	@SuppressWarnings("javadoc")
	public EvaluateJavaListFunction(ITypeSystem typeSystem, IExtensionProvider extensionProvider, Method javaMethod,
	        IFunction function, IListType domain, IFastContainmentList<INode> argument, IFunction.Parameters<INode> parameters) {
		// The base read job receives the function's caching flag, so caching of this job's result
		// follows the function's own setting.
		super(function.isCached());
		fTypeSystem = typeSystem;
		fExtensionProvider = extensionProvider;
		fMethod = javaMethod;
		fFunction = function;
		fDomain = domain;
		fArgument = argument;
		fParameters = parameters;

		// Converts the parameter at a given index according to its declared type. A simple type
		// adapts the single node at that index. A list type requires that the parameter actually
		// holds a node list, and otherwise fails instead of adapting a lone node.
		fConvertParameterToJava = new ITypeParamVisitor.TypeParamVisitorStub<Integer, Object>() {

			@Override
			public Object visitSimpleType(ISimpleType classType, Integer index) {
				return fTypeSystem.adaptToJava(fParameters.getNode(index), classType);
			}

			@Override
			public Object visit(IListType listType, Integer index) {
				if (!fParameters.isNodeList(index)) {
					throw new EvaluationException("Cannot adapt " + listType.getName() + " to List");
				}
				IFastContainmentList<INode> nodeList = fParameters.getNodeList(index);
				return fTypeSystem.adaptToJava(nodeList, listType);
			}
		};
		// Used by upperBound to reduce the declared return type, which may be a type variable, to
		// a concrete IType before the result is converted.
		fUpperBoundVisitor = new UpperBoundVisitor(fTypeSystem);
	}

	private final ITypeSystem                     fTypeSystem;

	private final IExtensionProvider              fExtensionProvider;

	private final Method                          fMethod;

	private final IFunction                       fFunction;

	private final IListType                       fDomain;

	private final IFastContainmentList<INode>     fArgument;

	private final IFunction.Parameters<INode>     fParameters;

	private final ITypeParamVisitor<Integer, Object>          fConvertParameterToJava;

	private final ITypeOrTypeVariableVisitor<IType> fUpperBoundVisitor;

	/** {@inheritDoc} */
	@Override
	protected IEvaluationValue<INode> doExecuteOn(ISelectable selectable) {
		// The null check comes before the provider swap, so a missing argument fails without
		// touching the current provider.
		if (fArgument == null) {
			throw new EvaluationException("resource was null");
		}
		// The previous provider is saved so the finally block can put it back, even when
		// conversion or invocation throws.
		IExtensionProvider oldProvider = IExtensionProvider.sCurrentExtensionProvider.get();
		IExtensionProvider.sCurrentExtensionProvider.set(fExtensionProvider);
		try {
			// Parameters are converted before the list argument, and both conversions run while
			// this job's provider is current.
			Object[] javaArguments = convertArguments();
			List<Object> javaObject = fTypeSystem.adaptToJava(fArgument, fDomain);
			Object resultObject = invokeMethod(selectable, fMethod, javaObject, javaArguments);
			return javaObjectToEvaluationValue(fFunction, fTypeSystem, resultObject);
		} catch (EvaluationException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new EvaluationException(e);
		} catch (NoClassDefFoundError e) {
			throw new EvaluationException(e);
		} finally {
			IExtensionProvider.sCurrentExtensionProvider.setOrRemove(oldProvider);
		}
	}

	private Object[] convertArguments() {
		// The array length comes from the supplied parameters, while the types come from the
		// function's declared list, so the function must declare at least fParameters.size()
		// parameters or params.get fails.
		Object[] result = new Object[fParameters.size()];

		List<IParameter> params = fFunction.getParameters();
		for (int i = 0; i < result.length; i++) {
			result[i] = convertParameterToJava(params, i);
		}

		return result;
	}

	private Object convertParameterToJava(List<IParameter> params, int i) {
		IType paramType = params.get(i).getType();
		// A parameter without a resolved type cannot be mapped to a Java value, so evaluation
		// stops here.
		if (paramType == null) {
			throw new EvaluationException("param type unknown");
		}
		return paramType.accept(fConvertParameterToJava, i);
	}

	private static Object invokeMethod(IReadJobExecutor executor, Method method, Object javaObject, Object[] javaArguments) {
		// The list becomes the method's last argument, not its receiver. For example, parameters
		// [a, b] and list L give args [a, b, L].
		Object[] args = CollectionUtil.appendArrayElement(javaArguments, javaObject);
		// Static methods are rejected because the receiver is always the declaring class's
		// singleton instance.
		if (Modifier.isStatic(method.getModifiers()))
			throw new EvaluationException("Function method " + method.getName() + " on " + method.getDeclaringClass().getCanonicalName() + " is static!");
		return safeInvokeMethod(method, getSingleton(executor, method), args);
	}

	private static Object getSingleton(IReadJobExecutor executor, Method method) {
		// The singleton is fetched by running a SelectMethodSingleton job on the same executor
		// that is running this job, which is the selectable passed to doExecuteOn.
		return executor.execute(new EvaluateJavaFunction.SelectMethodSingleton(method.getDeclaringClass()));
	}

	/**
	 * Invokes a given method with a given instance and arguments
	 * without throwing reflective exceptions
	 * but {@link EvaluationException}s instead.
	 * In case of {@link InvocationTargetException}
	 * its target exception is reported instead of the wrapper.
	 * @param method The method.
	 * @param thisObject Can be <code>null</code> if
	 * the method is declared static.
	 * @param arguments The arguments
	 * @return result of invoke
	 */
	public static Object safeInvokeMethod(Method method, @CheckForNull Object thisObject, Object[] arguments) {
		// Error logging is switched off for the receiver during the reflective call and is
		// switched back on in the finally block, whether invoke returns or throws.
		Logger.instance().disableErrorLogging(thisObject);
		try {
			return method.invoke(thisObject, arguments);
		} catch (IllegalArgumentException e) {
			throw evaluationException(method, arguments, e);
		} catch (IllegalAccessException e) {
			throw evaluationException(method, arguments, e);
		} catch (InvocationTargetException e) {
            // The wrapper is dropped so the message shows the exception the invoked method itself
            // threw.
            throw evaluationException(method, arguments, e.getTargetException());
		} finally {
			Logger.instance().enableErrorLogging();
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	protected int calculateHashCode() {
		// The hash mixes in the same six fields that equals compares, so jobs that are equal also
		// hash alike.
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fTypeSystem.hashCode();
		result = prime * result + fExtensionProvider.hashCode();
		result = prime * result + fFunction.hashCode();
		result = prime * result + fMethod.hashCode();
		result = prime * result + fArgument.hashCode();
		result = prime * result + fParameters.hashCode();
		result = prime * result + getClass().hashCode();
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The classes must match exactly, so a subclass instance never equals an instance of this
		// class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		EvaluateJavaListFunction other = (EvaluateJavaListFunction) obj;
		if (!fTypeSystem.equals(other.fTypeSystem))
			return false;
		if (!fExtensionProvider.equals(other.fExtensionProvider))
			return false;
		if (!fMethod.equals(other.fMethod))
			return false;
		if (!fFunction.equals(other.fFunction))
			return false;
		if (!fArgument.equals(other.fArgument))
			return false;
		if (!fParameters.equals(other.fParameters))
			return false;
		return true;
	}

	private IEvaluationValue<INode> javaObjectToEvaluationValue(IFunction function, ITypeSystem typeSystem, @CheckForNull Object object) {
		ITypeOrTypeVariable typeOrTypeReference = function.getReturnType();
		// Without a declared return type there is no target type for converting the Java result.
		if (typeOrTypeReference == null) {
			throw new EvaluationException("return type unknown");
		}
		IType type = upperBound(typeOrTypeReference);
		return EvaluateJavaFunction.JavaObjectToEvaluationValue.javaObjectToEvaluationValue(typeSystem, type, object);
	}

	private IType upperBound(ITypeOrTypeVariable thisType) {
		return thisType.accept(fUpperBoundVisitor);
	}

	/**
	 * Calls {@link #evaluationException(Method, Object, Object[], Throwable)} where the last element of
	 * {@code argumentsAndObject} is taken as the instance on which <code>#method</code> is executed on
	 * and the remaining elements are the arguments.
	 */
    private static EvaluationException evaluationException(Method method, Object[] argumentsAndObject, Throwable e) {
        // the last element is the instance
        Object javaObject = argumentsAndObject[argumentsAndObject.length - 1];
        // The element after the arguments is split off again. For example, [a, b, L] yields
        // javaObject L and arguments [a, b].
        Object[] javaArguments = CollectionUtil.removeArrayElement(argumentsAndObject, argumentsAndObject.length - 1);
		return evaluationException(method, javaObject, javaArguments, e);
	}

	/**
	 * Builds a message of the form "function <generic signature> for arguments <object> (this) and
	 * [<args>]", then adds either a short cause line or the exception and its trimmed stack
	 * frames.
	 */
	private static EvaluationException evaluationException(Method method, Object javaObject, Object[] javaArguments, Throwable e) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(stream);
		writer.print("function ");
		writer.print(method.toGenericString());
		writer.print(" for arguments ");
		writer.print(javaObject);
		writer.print(" (this) and ");
		writer.print(Arrays.deepToString(javaArguments));
		// When an EvaluationException wraps another EvaluationException, the message gets only a
		// "caused by" line and the inner exception is kept as the cause, with no frames printed.
		if (e instanceof EvaluationException && e.getCause() instanceof EvaluationException) {
			writer.println();
			writer.println("caused by " + e);
			writer.flush();
			return new EvaluationException(stream.toString(), e.getCause());
		}
		writer.println(":");
		writer.println(e);
		// The current thread's stack is captured here so that write can cut off the frames shared
		// with the failing trace.
		StackTraceElement[] localStackTrace = Thread.currentThread().getStackTrace();
		write(localStackTrace, e, writer);
		writer.flush();
		return new EvaluationException(stream.toString());
	}

	private static void write(StackTraceElement[] localStackTrace, Throwable e, PrintWriter writer) {
		StackTraceElement[] fullStackTrace = e.getStackTrace();
		// Only the first relevantLength frames of the failing trace are printed, which are the
		// frames deeper than the stack shared with this thread.
		int relevantLength = getRelevantLength(localStackTrace, fullStackTrace);
		for (int i = 0; i < relevantLength; i++) {
			writer.println("\tat " + fullStackTrace[i]);
		}
		// The cause chain is followed recursively, and each cause is trimmed against the same
		// local stack.
		Throwable cause = e.getCause();
		if (cause == null) {
			return;
		}
		writer.println("caused by " + cause);
		write(localStackTrace, cause, writer);
	}

	private static int getRelevantLength(StackTraceElement[] localStackTrace, StackTraceElement[] fullStackTrace) {
		// When both traces end in the same bottom frame, the shared tail is cut. For example, 40
		// failing frames and 30 local frames print 40 - 30 + 1 = 11 frames; if the bottom frames
		// differ, all 40 are printed.
		if (ObjectUtil.objectEquals(CollectionUtil.lastOrNull(localStackTrace), CollectionUtil.lastOrNull(fullStackTrace))) {
			return fullStackTrace.length - localStackTrace.length + 1;
		} else {
			return fullStackTrace.length;
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The fields are printed with fArgument labelled fResource and fParameters labelled
		// fArguments.
		StringBuilder builder = new StringBuilder();
		builder.append("EvaluateJavaFunction [fTypeSystem=");
		builder.append(fTypeSystem);
		builder.append(", fExtensionProvider=");
		builder.append(fExtensionProvider);
		builder.append(", fFunction=");
		builder.append(fFunction);
		builder.append(", fDomain=");
		builder.append(fDomain);
		builder.append(", fMethod=");
		builder.append(fMethod);
		builder.append(", fResource=");
		builder.append(fArgument);
		builder.append(", fArguments=");
		builder.append(fParameters);
		builder.append("]");
		return builder.toString();
	}

}
