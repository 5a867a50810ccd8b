package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public interface IFunction extends INodeElement {

    /**
     * Returns <code>true</code>, if the function is abstract.
     */
    public boolean isAbstract();

    /**
     * Returns <code>true</code>, if the function is final.
     */
    public boolean isFinal();


    public boolean isFunctionTemplate();

    /**
     * The type that declares this function.
     *
     * @return The type or <code>null</code> if this does not define a function.
     */
    public @CheckForNull ISimpleType getOwner();


    public @CheckForNull IFunctionSpace getFunctionSpace();

    /**
     * The parameters of the function. The subject parameter is not included.
     */
    public List<IParameter> getParameters();

    /**
     * The return type of the function.
     */
    public @CheckForNull ITypeOrTypeVariable getReturnType();

    /**
     * Checks that the function has all types set and is therefore evaluatable.
     * Warning: This function might read the complete type system.
     *
     */
    public boolean hasAllTypesSet();

    /**
     * Executes this function.
     *
     * @param subjectType The real type of the subject node.
     * @param subject     The subject node or <code>null</code> for calling functions without subjects.
     * @param parameters  The list of parameters. This list must not contain <code>null</code>
     * @return evaluation value of this function,
     *         that may be a IEvaluationValueNull in the case of a literal target type that does not match
     * @throws EvaluationException if the actual type of the subject, if the actual types of the
     *                             parameters do not match the declared types
     */
    public IEvaluationValue<INode> evaluate(ISimpleType subjectType, @CheckForNull INode subject, Parameters<INode> parameters)
            throws EvaluationException;

    public IEvaluationValue<INode> evaluate(IListType listType, IFastContainmentList<INode> subject, Parameters<INode> parameters)
            throws EvaluationException;

    /**
     * Executes this function. Usually you will call {@link #evaluate(ISimpleType, INode, Parameters)}.
     * Use this here when you known that you do not call a polymorphic function.
     *
     * @param subjectType The real type of the subject node.
     * @param subject     The subject node or <code>null</code> for calling functions without subjects.
     * @param parameters  The list of parameters. This list must not contain <code>null</code>
     * @return evaluation value of this function,
     *         that may be a IEvaluationValueNull in the case of a literal target type that does not match
     * @throws EvaluationException if the actual type of the subject, if the actual types of the
     *                             parameters do not match the declared types
     */
    public IEvaluationValue<INode> evaluateNonVirtual(ISimpleType subjectType, @CheckForNull INode subject, Parameters<INode> parameters)
            throws EvaluationException;

    public IEvaluationValue<INode> evaluateNonVirtual(IListType listType, IFastContainmentList<INode> subject, Parameters<INode> parameters)
            throws EvaluationException;

    public Ownership getOwnership();

    /**
     * Full qualified name of the java class that contains the implementation of this function.
     */
    public @CheckForNull String getJavaFunctionClassName();

    /**
     * If not <code>null</code>, then the implementation of this function
     * is the named java method. The format of this string is
     * <i>methodName <b>(</b> [parameterTypeName {, parameterTypeName} ] <b>)</b></i>.
     */
    public @CheckForNull String getFullyQualifiedJavaMethodName();

    /**
     * If the fullyQualifiedJavaMethodName is not <code>null</code>,
     * then the function has a java implementation. This method then
     * is the java method that implements this function. Otherwise
     * this method is <code>null</code>.
     */
    public @CheckForNull Method getJavaMethod();

    /**
     * Should be used for functions whose evaluation result probably depends just on
     * the parameters. It is allowed, to return for non cached functions the result of
     * the cached evaluation strategy.
     *
     * @return <code>true</code> if cached can be used.
     */
    public boolean isCached();

    public boolean supportsListEvaluation();

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Uncached {
    }

    public class Parameters<V> {
        private final List<IEvaluationValueNonNull<V>> fParameters = new ArrayList<>();

        public void add(V node) {
            fParameters.add(new IEvaluationValueNonNull.SingleValue<>(node));
        }

        public void add(IFastContainmentList<V> nodeList) {
            fParameters.add(new IEvaluationValueNonNull.ListValue<>(nodeList));
        }

        public int size() {
            return fParameters.size();
        }

        public boolean isNodeList(final int idx) {
            return fParameters.get(idx) instanceof IEvaluationValueNonNull.IListValue;
        }

        public V getNode(final int idx) {
            return (V) fParameters.get(idx).accept(new IEvaluationValueNonNullVisitor() {

                @Override
                public Object visit(final IEvaluationValueNonNull.ISingleValue nodeResult) {
                    return nodeResult.getValue();
                }

                @Override
                public Object visit(final IEvaluationValueNonNull.IListValue listResult) {
                    throw Assert.fail("Parameter " + idx + " is not a INode");
                }

            });
        }
        public IFastContainmentList<V> getNodeList(final int idx) {
            return (IFastContainmentList<V>) fParameters.get(idx).accept(new IEvaluationValueNonNullVisitor() {

                @Override
                public IFastContainmentList visit(final IEvaluationValueNonNull.ISingleValue nodeResult) {
                    throw Assert.fail("Parameter " + idx + " is not a INodeList");
                }

                @Override
                public IFastContainmentList visit(final IEvaluationValueNonNull.IListValue listResult) {
                    return listResult.getValues();
                }

            });
        }

        public List<IEvaluationValueNonNull<V>> toList() {
            return fParameters;
        }

        @Override
        public int hashCode() {
            return fParameters.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            final Parameters<?> other = (Parameters<?>) obj;
            if (!fParameters.equals(other.fParameters)) return false;
            return true;
        }

        public static <V> Parameters<V> fromIterable(final Iterable<? extends V> argumentNodes) {
            final Parameters<V> result = new Parameters<V>();
            for (final V node : argumentNodes) {
                result.add(node);
            }
            return result;
        }

        @Override
        public String toString() {
            return fParameters.toString();
        }

    }


}
