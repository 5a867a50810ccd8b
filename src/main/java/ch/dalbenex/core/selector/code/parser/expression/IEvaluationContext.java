/*
 * Supplies the type system and evaluates one code to a value while an expression is evaluated.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

public interface IEvaluationContext<V> {

    ITypeSystem getTypeSystem();

    IEvaluationValue<V> evaluate(ICode code);

}
