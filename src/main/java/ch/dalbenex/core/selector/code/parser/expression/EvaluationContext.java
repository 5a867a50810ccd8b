/*
 * Holds one evaluation's type system, code evaluator and iteration variables. evaluate hands each
 * code to the evaluator together with the iteration variables fixed at construction, so one
 * context stands for one fixed set of variable bindings.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

public class EvaluationContext<V> implements IEvaluationContext<V> {

    private final ITypeSystem fTypeSystem;
    private final IterationVariables<V> fIterationVariables;
    private final ICodeEvaluator<V> fCodeEvaluator;

    public EvaluationContext(ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IterationVariables<V> iterationVariables) {
        fTypeSystem = typeSystem;
        fCodeEvaluator = codeEvaluator;
        fIterationVariables = iterationVariables;
    }

    @Override
    public ITypeSystem getTypeSystem() {
        return fTypeSystem;
    }

    @Override
    public IEvaluationValue<V> evaluate(ICode code) {
        return fCodeEvaluator.resolve(code, fIterationVariables);
    }

}
