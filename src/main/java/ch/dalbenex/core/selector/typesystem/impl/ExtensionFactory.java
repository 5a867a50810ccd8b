/*
 * Creates Java proxies that implement a requested extension interface on behalf of a given object,
 * sending each interface call to a function of the type system. getExtension wraps the object in a
 * SelectExtension read job and runs it through the read-job executor. The job builds a dynamic
 * proxy whose handler resolves the function from the method's @MethodId, converts the Java
 * arguments and the wrapped object into nodes, evaluates the function and converts the result back
 * through the return-type visitor. Failures are either rethrown or turned into an empty list or
 * null, depending on the exception mode chosen at construction.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResourceException;
import ch.dalbenex.core.dynamic.IDynamicResourceExtension;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.ObjectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtensionFactory implements IExtensionProvider {
	
	/**
	 * Read job whose result is the proxy; equality and hash cover the type system, the wrapped
	 * argument and the extension interface, so the exception mode and the return visitor play no
	 * part in them.
	 */
	public static class SelectExtension<I> extends ReadJobCheckForNull<I> {
		
		final ITypeSystem fTypeSystem;
		
		private final Class<I> fExtension;

		final Object fArgument;

		final ITypeParamVisitor<EvaluationValueToJavaVisitor.EvaluationValueParam, Object> fAdaptReturnTypeToJava;

		final boolean fExceptionModeEnabled;
		
		public SelectExtension(ITypeSystem typeSystem, ITypeParamVisitor<EvaluationValueToJavaVisitor.EvaluationValueParam, Object> adaptReturnTypeToJava, Object argument, Class<I> extension, boolean exceptionModeEnabled) {
			super(true);
			this.fTypeSystem = typeSystem;
			this.fAdaptReturnTypeToJava = adaptReturnTypeToJava;
			this.fArgument = argument;
			this.fExtension = extension;
			this.fExceptionModeEnabled = exceptionModeEnabled;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected I doExecuteOn(final ISelectable selectable) {
			// The proxy is defined in the extension interface's own class loader and implements
			// only that one interface.
			return (I) Proxy.newProxyInstance(fExtension.getClassLoader(), new Class<?>[] { fExtension }, new InvocationHandler() {

				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					// Object methods are answered locally with identity semantics: two proxies
					// over the same argument are never equal, and toString gives the interface
					// name plus the identity hash in hex.
					if (method.getDeclaringClass() == Object.class) {
						if ("equals".equals(method.getName())) {
							return proxy == args[0];
						}
						if ("hashCode".equals(method.getName())) {
							return System.identityHashCode(proxy);
						}
						return fExtension.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
					}
					try {
						IFunction function = getFunction(method);

						
						// Copied so that the reordering below works on this list rather than on
						// the one the function returned.
						List<IParameter> parameterDecl = new ArrayList<IParameter>(function.getParameters());
						
						FunctionBase.javaParamOrder2ModelParamOrder(parameterDecl);

						// After the reordering, i walks args in declaration order, so the Java
						// method's parameters must line up with the reordered model parameters.
						int i = 0;
						IFunction.Parameters<INode> parameters = new IFunction.Parameters<INode>();
						for (IParameter param : parameterDecl) {
							
							// Each parameter needs a simple type; otherwise the
							// IllegalStateException is caught below and wrapped or replaced by the
							// fallback result.
							ISimpleType simpleType = ObjectUtil.castOrNull(param.getType(), ISimpleType.class);
							if (simpleType == null) {
								throw new IllegalStateException("no simpletype defined on parameter '"+param.getName() + "'");
							}
							parameters.add(fTypeSystem.adaptFromJava(args[i++], simpleType));
						}
						
						ISimpleType domain = function.getOwner();

						if (domain == null) {
							throw new IllegalStateException("no function owner defined for function '"+function.getName() + "'");
						}
						
						
						// The wrapped object becomes the receiver of the call, adapted into the
						// function's owner type.
						INode argument = fTypeSystem.adaptFromJava(fArgument, domain);
						
						IEvaluationValue<INode> value = function.evaluate(domain, argument, parameters);

						
						ITypeOrTypeVariable returnTypeOrTypeReference = function.getReturnType();
						
						// The declared return type may be a type variable; UpperBoundVisitor
						// reduces it to a concrete type, and null means none could be found.
						IType returnType = returnTypeOrTypeReference.accept(new UpperBoundVisitor(fTypeSystem));
						
						if (returnType == null) {
							throw new IllegalStateException("function doesn't define it's return type");
						}
						
						
						// The visitor receives both the function and its raw value so it can build
						// the Java object for the method's return type.
						return returnType.accept(fAdaptReturnTypeToJava, new EvaluationValueToJavaVisitor.EvaluationValueParam(function, value));

					} catch (EvaluationException e) {
						// EvaluationException and DynamicResourceException are rethrown unchanged,
						// while any other Throwable is wrapped in an EvaluationException; in
						// lenient mode every failure gives an empty list for List-returning
						// methods and null otherwise.
						if (fExceptionModeEnabled) {
							throw e;
						} else {
							if (List.class.isAssignableFrom(method.getReturnType())) {
								return Collections.emptyList();
							} else {
								return null;
							}
						}
					} catch (DynamicResourceException e) {
						if (fExceptionModeEnabled) {
							throw e;
						} else {
							if (List.class.isAssignableFrom(method.getReturnType())) {
								return Collections.emptyList();
							} else {
								return null;
							}
						}
					} catch (Throwable e) {
						if (fExceptionModeEnabled) {
							throw new EvaluationException(e);
						} else {
							if (List.class.isAssignableFrom(method.getReturnType())) {
								return Collections.emptyList();
							} else {
								return null;
							}
						}
					}
				}

				// The annotation value is used as the identifier of a Resource, which the type
				// system resolves to the function.
				private IFunction getFunction(Method method) {
					IDynamicResourceExtension.MethodId methodId = method.getAnnotation(IDynamicResourceExtension.MethodId.class);
					if (methodId == null) {
						throw new IllegalArgumentException("no @MethodId found on method '"+method+"'");
					}
					String id = methodId.value();
					if (id == null) {
						throw new IllegalArgumentException("no id defined on @MethodId on method '"+method+"'");
					}
					Resource functionId = new Resource(id);
					return fTypeSystem.resolveFunction(functionId);
				}

			});
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = result * prime + fTypeSystem.hashCode();
			result = prime * result + fArgument.hashCode();
			result = prime * result + fExtension.hashCode();
			return result;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final SelectExtension other = (SelectExtension) obj;
			if (!fTypeSystem.equals(other.fTypeSystem))
				return false;
			if (!fArgument.equals(other.fArgument))
				return false;
			if (!fExtension.equals(other.fExtension))
				return false;
			return true;
		}
	}

	private final ITypeSystem fTypeSystem;

	private final ITypeParamVisitor.TypeParamVisitorStub<EvaluationValueToJavaVisitor.EvaluationValueParam, Object> fAdaptReturnTypeToJava;
	
	private final IReadJobExecutor fTypeJobExecutor;

	private final boolean fExceptionModeEnabled;
	
	/**
	 * Exception mode is enabled by default, so failures reach the caller.
	 */
	public ExtensionFactory(ITypeSystem typeSystem, IReadJobExecutor typeJobExecutor) {
		this(typeSystem, typeJobExecutor, true);
	}

	public ExtensionFactory(ITypeSystem typeSystem, IReadJobExecutor typeJobExecutor, boolean exceptionModeEnabled) {
		this.fTypeSystem = typeSystem;
		this.fExceptionModeEnabled = exceptionModeEnabled;
		// One return-type visitor is created per factory and shared by every job it creates.
		this.fAdaptReturnTypeToJava = new EvaluationValueToJavaVisitor(typeSystem);
		this.fTypeJobExecutor = typeJobExecutor;
	}
	
	@Override
	public <I> I getExtension(Object thisObject, Class<I> extension) {
		
		// Rejected up front because the job's hash and equality call methods on the argument.
		if (thisObject == null) {
			throw new EvaluationException("cannot access extension for a null-reference");
		}
		
		// The executor runs the job, and the proxy it returns is cast to the requested interface
		// without a check.
		return (I) this.fTypeJobExecutor.execute(new SelectExtension(this.fTypeSystem, this.fAdaptReturnTypeToJava, thisObject, extension, this.fExceptionModeEnabled));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fTypeJobExecutor.hashCode();
		result = prime * result + fTypeSystem.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExtensionFactory other = (ExtensionFactory) obj;
		if (!fTypeJobExecutor.equals(other.fTypeJobExecutor))
			return false;
		if (!fTypeSystem.equals(other.fTypeSystem))
			return false;
		return true;
	}
}
