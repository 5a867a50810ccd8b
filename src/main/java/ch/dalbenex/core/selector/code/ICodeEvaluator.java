/*
 * Evaluates parsed selector code. buildStack turns code into an iteration stack, and resolve
 * computes a value under the given iteration variables. getIterationVariablesForAppendToken
 * derives child variables from a parent. Each of these can throw EvaluationException.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface ICodeEvaluator<V> {

  ISelectorIterationStack<V> buildStack(ICode code) throws EvaluationException;

  IEvaluationValue<V> resolve(ICode code, IterationVariables<V> variables) throws EvaluationException;

  IterationVariables<V> getIterationVariablesForAppendToken(ICode code, IterationVariables<V> parent)
      throws EvaluationException;
}
