/*
 * Decorates another INodeEvaluator so that every value it produces also records where it came
 * from. Each call strips the NodePath wrappers from the argument and parameters, delegates to the
 * wrapped evaluator, and wraps each resulting node in a new NodePath. Its sources are the argument
 * path, or the whole argument list for list domains. Null results stay NullValue, and list results
 * become lists of paths that share the same sources. Start values are paths with no sources, so
 * following getSource back from any result ends at them.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

public class NodePathEvaluator<V> implements INodeEvaluator<NodePathEvaluator.NodePath<V>> {
    
    private final INodeEvaluator<V> fNodeEvaluator;

    /**
     * Node paired with the paths it was derived from; sources form a graph back to start values,
     * since a list-domain result has every list element as a source.
     */
    public static class NodePath<V> {
        
        private final IFastContainmentList<NodePath<V>> fSources;
        private final V fNode;

        /**
         * Root path with an empty source list, as built by createStartValue.
         */
        public NodePath(V node) {
            fSources = ImmutableCollections.emptyList();
            fNode = node;
        }

        private NodePath(NodePath<V> source, V node) {
            this(ImmutableCollections.asList(source), node);
        }

        private NodePath(IFastContainmentList<NodePath<V>> sources, V node) {
            fSources = sources;
            fNode = node;
        }

        public IFastContainmentList<NodePath<V>> getSource() {
            return fSources;
        }

        public V getNode() {
            return fNode;
        }

        /**
         * New path whose only source is this one.
         */
        public NodePath<V> append(V node) {
            return new NodePath<V>(this, node);
        }

        public static <V> NodePath<V> append(IFastContainmentList<NodePath<V>> sources, V node) {
            return new NodePath<V>(sources, node);
        }
    }

    public NodePathEvaluator(final INodeEvaluator<V> nodeEvaluator) {
        fNodeEvaluator = nodeEvaluator;
    }
   
    @Override
    public IEvaluationValue<NodePath<V>> evaluate(final IFunction function, final ISimpleType domain, 
            final NodePath<V> argument, final IFunction.Parameters<NodePath<V>> parameters) {
        // Single domain: the argument path becomes the one source of every result.
        IEvaluationValue<V> result = fNodeEvaluator.evaluate(function, domain, argument.getNode(), unwrap(parameters));
        return wrap(result, argument);
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluate(final IFunction function, final IListType domain, 
            final IFastContainmentList<NodePath<V>> argument, final IFunction.Parameters<NodePath<V>> parameters) {
        // List domain: the whole argument list becomes the source list of each result, so a result
        // does not record which element produced it.
        IEvaluationValue<V> result = fNodeEvaluator.evaluate(function, domain, unwrap(argument), unwrap(parameters));
        return wrap(result, argument);
    }

    private IEvaluationValue<NodePath<V>> wrap(final IEvaluationValue<V> value, final NodePath<V> source) {
        return wrap(value, ImmutableCollections.asList(source));
    }

    /**
     * A null from toNonNullValue maps to the shared NullValue; otherwise single and list results
     * keep their shape, with each node wrapped using the same sources.
     */
    private IEvaluationValue<NodePath<V>> wrap(final IEvaluationValue<V> value, final IFastContainmentList<NodePath<V>> sources) {
        IEvaluationValueNonNull<V> nonNullValue = value.toNonNullValue();
        if (nonNullValue == null) {
            return IEvaluationValue.NullValue.instance();
        }
        return nonNullValue.accept(new IEvaluationValueNonNullVisitor<V, IEvaluationValue<NodePath<V>>>(){
                @Override
                public IEvaluationValue<NodePath<V>> visit(IEvaluationValueNonNull.ISingleValue<V> nodeResult) {
                    return new IEvaluationValueNonNull.SingleValue<NodePath<V>>(NodePath.append(sources, nodeResult.getValue()));
                }

                @Override
                public IEvaluationValue<NodePath<V>> visit(IEvaluationValueNonNull.IListValue<V> listResult) {
                    IFastContainmentList<NodePath<V>> nodePathList = wrap(listResult.getValues(), sources);
                    return new IEvaluationValueNonNull.ListValue<NodePath<V>>(nodePathList);
                }
            });
    }

    /**
     * Builds plain Parameters in the same order, turning single values into their node and list
     * values into a list of nodes; the paths themselves are discarded.
     */
    private IFunction.Parameters<V> unwrap(final IFunction.Parameters<NodePath<V>> source) {
        final IFunction.Parameters<V> target = new IFunction.Parameters<V>();
        for (final IEvaluationValueNonNull<NodePath<V>> arg : source.toList()) {
            arg.accept(new IEvaluationValueNonNullVisitor<NodePath<V>, NoResult>(){

                @Override
                public NoResult visit(IEvaluationValueNonNull.ISingleValue<NodePath<V>> nodeResult) {
                    target.add(nodeResult.getValue().getNode());
                    return NoResult.NO_RESULT;
                }

                @Override
                public NoResult visit(IEvaluationValueNonNull.IListValue<NodePath<V>> listResult) {
                    target.add(unwrap(listResult.getValues()));
                    return NoResult.NO_RESULT;
                }});
        }
        return target;
    }

    /**
     * Empty input gets the shared immutable empty list; otherwise a FastList sized to the input,
     * in the same order.
     */
    private IFastContainmentList<V> unwrap(IFastContainmentList<NodePath<V>> values) {
        if (values.isEmpty()) {
            return ImmutableCollections.emptyList();
        }
        FastList<V> list = new FastList<V>(values.size());
        for (NodePath<V> value : values) {
            list.add(value.getNode());
        }
        return list;
    }

    /**
     * Every element gets the same sources list instance.
     */
    private IFastContainmentList<NodePath<V>> wrap(IFastContainmentList<V> values, 
            IFastContainmentList<NodePath<V>> sources) {
        if (values.isEmpty()) {
            return ImmutableCollections.emptyList();
        }
        FastList<NodePath<V>> list = new FastList<NodePath<V>>(values.size());
        for (V value : values) {
            list.add(NodePath.append(sources, value));
        }
        return list;
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluateNonVirtual(final IFunction function, final ISimpleType domain, 
            final NodePath<V> argument, final IFunction.Parameters<NodePath<V>> parameters) {
        // The non-virtual variants wrap results exactly like evaluate.
        return wrap(fNodeEvaluator.evaluateNonVirtual(function, domain, argument.getNode(), unwrap(parameters)), argument);
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluateNonVirtual(final IFunction function, final IListType domain, 
            final IFastContainmentList<NodePath<V>> argument, final IFunction.Parameters<NodePath<V>> parameters) {
        return wrap(fNodeEvaluator.evaluateNonVirtual(function, domain, unwrap(argument), unwrap(parameters)), argument);
    }

    /**
     * Attribute, relation, reverse relation and cast lookups each take one node path, which
     * becomes the single source of the result.
     */
    @Override
    public IEvaluationValue<NodePath<V>> evaluate(final IAttribute attribute, final NodePath<V> node) {
        return wrap(fNodeEvaluator.evaluate(attribute, node.getNode()), node);
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluate(final IRelation relation, final NodePath<V> node) {
        return wrap(fNodeEvaluator.evaluate(relation, node.getNode()), node);
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluateToMe(final IRelation relation, final NodePath<V> node) {
        return wrap(fNodeEvaluator.evaluateToMe(relation, node.getNode()), node);
    }

    @Override
    public IEvaluationValue<NodePath<V>> evaluateCast(final ICastTargetType type, final NodePath<V> node) {
        return wrap(fNodeEvaluator.evaluateCast(type, node.getNode()), node);
    }

    /**
     * The wrapped evaluator makes the start node, which is then wrapped as a root path.
     */
    @Override
    public NodePath<V> createStartValue(INode value) {
        return new NodePath<V>(fNodeEvaluator.createStartValue(value));
    }

}
