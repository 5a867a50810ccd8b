/*
 * Runs a function backed by a Java method as a read job. The subject node and the parameter nodes
 * are adapted to Java objects through the type system. The method is then invoked on the public
 * static INSTANCE object of its declaring class. The returned Java object is converted back into
 * an evaluation value by the function's return type, with type variables resolved against the
 * domain. The job's extension provider is current only for the call, and failures surface as
 * EvaluationException with the signature, the arguments and a trimmed stack trace.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;

public class EvaluateJavaFunction extends ReadJobNonNull<IEvaluationValue<INode>> {

	private final ITypeSystem fTypeSystem;
	private final IExtensionProvider fExtensionProvider;
	private final IFunction fFunction;
	/**
	 * Simple type the subject is adapted to, and the type that simple and list type variables in
	 * the return type resolve to.
	 */
	private final ISimpleType fDomain;
	private final Method fJavaMethod;

	/**
	 * Subject node; it is passed as the last argument of the Java call and labelled "(this)" in
	 * error messages.
	 */
	private final INode fArgument;

	private final IFunction.Parameters<INode> fParameters;
	/**
	 * Converts parameter i to a Java object by the declared parameter type; it is built in the
	 * constructor because it reads fParameters and fTypeSystem.
	 */
	private final ITypeParamVisitor<Integer, Object> fConvertArgumentToJavaVisitor;

	/**
	 * Visitor turning a Java object returned by the function into an evaluation value by the
	 * declared type: a simple type yields one adapted node, and a list type yields one NodeList
	 * built from all converted elements.
	 */
	public static class JavaObjectToEvaluationValue extends ITypeVisitor.TypeVisitorStub<IEvaluationValue<INode>> {
		private final ITypeSystem fTypeSystem;
		private final Object fObject;

		public JavaObjectToEvaluationValue(ITypeSystem typeSystem, Object object) {
			Assert.assertNotNull(object);
			this.fTypeSystem = typeSystem;
			this.fObject = object;
		}

		@Override
		public IEvaluationValue<INode> visitSimpleType(ISimpleType simpleType) {
			return new IEvaluationValueNonNull.SingleValue<>(fTypeSystem.adaptFromJava(fObject, simpleType));
		}

		@Override
		public IEvaluationValue<INode> visit(IListType listType) {
			NodeList result = new NodeList();
			IType innerType = listType.getInnerType();
			// Each element is converted recursively with the inner type, and the resulting nodes
			// are appended to the same NodeList.
			for (Object element : toIterable(fObject)) {
				result.addAll(javaObjectToEvaluationValue(fTypeSystem, innerType, element).toNodeList());
			}
			return new IEvaluationValueNonNull.ListValue<INode>(result);
		}

		/**
		 * Accepts an Iterable or an array of a reference type; a primitive array such as int[] is
		 * not an Object[] and is rejected with an EvaluationException.
		 */
		private static Iterable<?> toIterable(Object object) {
			Iterable<?> iterable = ObjectUtil.castOrNull(object, Iterable.class);
			if (iterable != null) {
				return iterable;
			}
			Object[] array = ObjectUtil.castOrNull(object, Object[].class);
			if (array != null) {
				return Arrays.asList(array);
			}
			throw new EvaluationException(
					"Function returned " + object.getClass().getCanonicalName() + " which is neither an array nor Iterable!");
		}

		public static IEvaluationValue<INode> javaObjectToEvaluationValue(ITypeSystem typeSystem, IType type,
				@CheckForNull Object object) throws EvaluationException {
			// A null result maps to the null value before the visitor is built, since the
			// visitor's constructor asserts a non-null object.
			if (object == null) {
				return IEvaluationValue.NullValue.instance();
			}
			return type.accept(new JavaObjectToEvaluationValue(typeSystem, object));
		}

		/**
		 * Hash code and equality look only at the wrapped object, not at the type system.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fObject.hashCode();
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
			JavaObjectToEvaluationValue other = (JavaObjectToEvaluationValue) obj;
			if (!fObject.equals(other.fObject)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "JavaObjectToEvaluationValue [fObject=" + fObject + "]";
		}

	}

	/**
	 * Replaces type variables in the return type with concrete types: concrete types come back as
	 * they are, a simple type variable becomes the domain, and a list type variable becomes a list
	 * of the domain.
	 */
	private static final class ResolveTypeVariable implements ITypeOrTypeVariableVisitor<IType> {
		final ISimpleType fDomain;

		public ResolveTypeVariable(ISimpleType domain) {
			this.fDomain = domain;
		}

		@Override
		public IType visit(IListType listType) {
			return listType;
		}

		@Override
		public IType visit(IRangeType rangeType) {
			return rangeType;
		}

		@Override
		public IType visit(IClassType classType) {
			return classType;
		}

		@Override
		public IType visit(ILiteralType literalType) {
			return literalType;
		}

		@Override
		public IType visit(ISimpleTypeVariable simpleTypeVariable) {
			return fDomain;
		}

		@Override
		public IType visit(IListTypeVariable listTypeVariable) {
			return SelectorUtil.asListType(fDomain);
		}
	}

	/**
	 * Read job that fetches the object the Java method is invoked on: the public field INSTANCE of
	 * the declaring class, which must be static, non-null and an instance of that class.
	 */
	public static class SelectMethodSingleton extends ReadJobNonNull<Object> {
		private final Class<?> fDeclaringClass;

		public SelectMethodSingleton(Class<?> declaringClass) {
			// Unlike EvaluateJavaFunction, which passes the function's cached flag, this job
			// always passes true to the base constructor.
			super(true);
			this.fDeclaringClass = declaringClass;
		}

		@Override
		protected Object doExecuteOn(ISelectable selectable) {
			try {
				// getField finds only public fields, inherited ones included; a missing or
				// non-public INSTANCE surfaces as NoSuchFieldException and is wrapped below.
				Field instanceField = fDeclaringClass.getField("INSTANCE");
				if (!Modifier.isStatic(instanceField.getModifiers())) {
					throw new EvaluationException("Function class 'INSTANCE' field on " + fDeclaringClass.getCanonicalName() + " is not static!");
				}
				// A null target is valid here because the field was checked to be static just
				// above.
				Object instance = instanceField.get(null);
				if (instance == null) {
					throw new EvaluationException("Function class 'INSTANCE' field on " + fDeclaringClass.getCanonicalName() + " was null!");
				}
				if (!fDeclaringClass.isInstance(instance)) {
					throw new EvaluationException(
							"Function class 'INSTANCE' must be an instance of " + fDeclaringClass.getCanonicalName() + "!");
				}
				return instance;
			} catch (SecurityException e) {
				throw new EvaluationException(e);
			} catch (NoSuchFieldException e) {
				throw new EvaluationException(e);
			} catch (IllegalArgumentException e) {
				throw new EvaluationException(e);
			} catch (IllegalAccessException e) {
				throw new EvaluationException(e);
			}
		}

		/**
		 * Jobs for the same declaring class are equal, and the hash code mixes the job class with
		 * the declaring class, so equal jobs hash alike.
		 */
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
			SelectMethodSingleton other = (SelectMethodSingleton) obj;
			if (!fDeclaringClass.equals(other.fDeclaringClass)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fDeclaringClass.hashCode();
			return result;
		}
	}

	public EvaluateJavaFunction(ITypeSystem typeSystem, IExtensionProvider extensionProvider, Method javaMethod, IFunction function,
			ISimpleType domain, INode argument, IFunction.Parameters<INode> parameters) {
		super(function.isCached());
		fTypeSystem = typeSystem;
		fExtensionProvider = extensionProvider;
		fJavaMethod = javaMethod;
		fFunction = function;
		fDomain = domain;
		fArgument = argument;
		fParameters = parameters;
		// Simple parameter types adapt the single node at the index. A list type is accepted only
		// if that parameter holds a node list; otherwise an EvaluationException names the list
		// type.
		fConvertArgumentToJavaVisitor = new ITypeParamVisitor.TypeParamVisitorStub<Integer, Object>() {
			@Override
			public Object visitSimpleType(ISimpleType classType, Integer index) {
				return fTypeSystem.adaptToJava(fParameters.getNode(index), classType);
			}

			@Override
			public Object visit(IListType listType, Integer index) {
				if (fParameters.isNodeList(index)) {
					IFastContainmentList<INode> nodeList = fParameters.getNodeList(index);
					return fTypeSystem.adaptToJava(nodeList, listType);
				}
				throw new EvaluationException("Cannot adapt " + listType.getName() + " to List");
			}
		};
	}

	@Override
	protected IEvaluationValue<INode> doExecuteOn(ISelectable selectable) {
		// The subject is checked before the extension provider is swapped, so this early failure
		// leaves the current provider untouched.
		if (fArgument == null) {
			throw new EvaluationException("resource was null");
		}
		// The job's extension provider is made current for the call, and the previous one is put
		// back in the finally block even when the call fails.
		IExtensionProvider oldProvider = IExtensionProvider.sCurrentExtensionProvider.get();
		IExtensionProvider.sCurrentExtensionProvider.set(fExtensionProvider);
		try {
			Object[] javaArguments = convertArguments();
			Object javaObject = fTypeSystem.adaptToJava(fArgument, fDomain);

			Object resultObject = invokeMethod(selectable, fJavaMethod, javaObject, javaArguments);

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

	/**
	 * The array length follows the supplied parameter values, while types come from the function's
	 * declared parameters at the same index. The function must therefore declare at least as many
	 * parameters as are supplied.
	 */
	private Object[] convertArguments() {
		Object[] result = new Object[fParameters.size()];
		List<IParameter> params = fFunction.getParameters();
		for (int i = 0; i < result.length; i++) {
			result[i] = convertArgumentToJava(params, i);
		}
		return result;
	}

	/**
	 * A parameter without a type aborts the call rather than passing an unconverted value.
	 */
	private Object convertArgumentToJava(List<IParameter> params, int i) {
		IType paramType = params.get(i).getType();
		if (paramType == null) {
			throw new EvaluationException("param type unknown");
		}
		return paramType.accept(fConvertArgumentToJavaVisitor, i);
	}

	/**
	 * The subject is appended after the converted parameters, so for parameters a and b and
	 * subject s the method receives (a, b, s). Static methods are rejected, and the method is
	 * called on the declaring class's INSTANCE object.
	 */
	private static Object invokeMethod(IReadJobExecutor executor, Method method, Object javaObject, Object[] javaArguments) {
		Object[] args = CollectionUtil.appendArrayElement(javaArguments, javaObject);

		if (Modifier.isStatic(method.getModifiers())) {
			throw new EvaluationException(
					"Function method " + method.getName() + " on " + method.getDeclaringClass().getCanonicalName() + " is static!");
		} else {
			return safeInvokeMethod(method, getSingleton(executor, method), args);
		}
	}

	/**
	 * The singleton is looked up through the executor as a separate read job for the declaring
	 * class.
	 */
	private static Object getSingleton(IReadJobExecutor executor, Method method) {
		return executor.execute(new SelectMethodSingleton(method.getDeclaringClass()));
	}

	/**
	 * Error logging is switched off for the target object during the call and switched back on in
	 * finally. When a failure is reported, the last element of arguments is read as the subject,
	 * so the array must not be empty. For an InvocationTargetException, the exception thrown by
	 * the method is reported instead of the wrapper.
	 */
	public static Object safeInvokeMethod(Method method, @CheckForNull Object thisObject, Object[] arguments) {
		Logger.instance().disableErrorLogging(thisObject);
		try {
			return method.invoke(thisObject, arguments);
		} catch (IllegalArgumentException e) {
			throw evaluationException(method, arguments, e);
		} catch (IllegalAccessException e) {
			throw evaluationException(method, arguments, e);
		} catch (InvocationTargetException e) {
			throw evaluationException(method, arguments, e.getTargetException());
		} finally {
			Logger.instance().enableErrorLogging();
		}
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = result * prime + fTypeSystem.hashCode();
		result = result * prime + fExtensionProvider.hashCode();
		result = result * prime + fJavaMethod.hashCode();
		result = result * prime + fFunction.hashCode();
		result = result * prime + fDomain.hashCode();
		result = result * prime + fArgument.hashCode();
		result = result * prime + fParameters.hashCode();
		result = result * prime + getClass().hashCode();
		return result;
	}

	/**
	 * Compares every constructor value, the same values the hash code combines.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		EvaluateJavaFunction other = (EvaluateJavaFunction) obj;
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		if (!fExtensionProvider.equals(other.fExtensionProvider)) {
			return false;
		}
		if (!fJavaMethod.equals(other.fJavaMethod)) {
			return false;
		}
		if (!fFunction.equals(other.fFunction)) {
			return false;
		}
		if (!fDomain.equals(other.fDomain)) {
			return false;
		}
		if (!fArgument.equals(other.fArgument)) {
			return false;
		}
		if (!fParameters.equals(other.fParameters)) {
			return false;
		}
		return true;
	}

	/**
	 * Fails when the function declares no return type; otherwise converts the Java result with the
	 * resolved type.
	 */
	private IEvaluationValue<INode> javaObjectToEvaluationValue(IFunction function, ITypeSystem typeSystem,
			@CheckForNull Object object) {
		IType type = getReturnType(function);
		if (type == null) {
			throw new EvaluationException("return type unknown");
		}
		return JavaObjectToEvaluationValue.javaObjectToEvaluationValue(typeSystem, type, object);

	}

	@CheckForNull
	private IType getReturnType(IFunction function) {
		ITypeOrTypeVariable returnType = function.getReturnType();
		if (returnType == null) {
			return null;
		}
		return returnType.accept(new ResolveTypeVariable(fDomain));
	}

	/**
	 * Splits the argument array back into the parameters and the subject appended last by
	 * invokeMethod; for (a, b, s) the subject is s and the parameters are (a, b).
	 */
	private static EvaluationException evaluationException(Method method, Object[] argumentsAndObject, Throwable e) {
		Object javaObject = argumentsAndObject[argumentsAndObject.length - 1];
		Object[] javaArguments = CollectionUtil.removeArrayElement(argumentsAndObject, argumentsAndObject.length - 1);
		return evaluationException(method, javaObject, javaArguments, e);
	}

	private static EvaluationException evaluationException(Method method, Object javaObject, Object[] javaArguments, Throwable e) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		final PrintWriter writer = new PrintWriter(stream);
		writer.print("function ");
		writer.print(method.toGenericString());
		writer.print(" for arguments ");
		writer.print(javaObject);
		writer.print(" (this)");
		writer.print(" and ");
		writer.print(Arrays.deepToString(javaArguments));

		// An EvaluationException that already wraps another one keeps that inner exception as
		// cause and adds only its own text. Any other throwable is written out with a trimmed
		// stack trace, and the new exception carries no cause.
		if (e instanceof EvaluationException && e.getCause() instanceof EvaluationException) {
			writer.println();
			writer.println("caused by " + e);
			// The writer must be flushed before the stream is read, or buffered text would be
			// missing from the message.
			writer.flush();

			return new EvaluationException(stream.toString(), e.getCause());
		} else {
			writer.println(":");
			writer.println(e);
			// The current thread's stack is captured here so the outer frames it shares with the
			// exception can be cut from the printed trace.
			final StackTraceElement[] localStackTrace = Thread.currentThread().getStackTrace();
			write(localStackTrace, e, writer);
			writer.flush();

			return new EvaluationException(stream.toString());
		}
	}

	/**
	 * Prints the relevant frames of the throwable, then repeats for each cause in its chain,
	 * trimming every one against the same local stack.
	 */
	private static void write(StackTraceElement[] localStackTrace, Throwable e, PrintWriter writer) {
		final StackTraceElement[] fullStackTrace = e.getStackTrace();
		final int relevantLength = getRelevantLength(localStackTrace, fullStackTrace);
		for (int i = 0; i < relevantLength; i++) {
			writer.println("\tat " + fullStackTrace[i]);
		}
		final Throwable cause = e.getCause();
		if (cause == null) {
			return;
		}
		writer.println("caused by " + cause);
		write(localStackTrace, cause, writer);
	}

	// Drops the frames the exception shares with the current thread's stack.
	private static int getRelevantLength(StackTraceElement[] localStackTrace, final StackTraceElement[] fullStackTrace) {
		// When both stacks end in the same outermost frame, a 14-frame trace against a 10-frame
		// local stack prints 14 - 10 + 1 = 5 frames; if the outermost frames differ, the whole
		// trace is printed.
		if (ObjectUtil.objectEquals(CollectionUtil.lastOrNull(localStackTrace), CollectionUtil.lastOrNull(fullStackTrace))) {
			return fullStackTrace.length - localStackTrace.length + 1;
		} else {
			return fullStackTrace.length;
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EvaluateJavaFunction [fTypeSystem=");
		builder.append(fTypeSystem);
		builder.append(", fExtensionProvider=");
		builder.append(fExtensionProvider);
		builder.append(", fJavaMethod=");
		builder.append(fJavaMethod);
		builder.append(", fFunction=");
		builder.append(fFunction);
		builder.append(", fDomain=");
		builder.append(fDomain);
		builder.append(", fSubject=");
		builder.append(fArgument);
		builder.append(", fParameters=");
		builder.append(fParameters);
		builder.append("]");
		return builder.toString();
	}
}
