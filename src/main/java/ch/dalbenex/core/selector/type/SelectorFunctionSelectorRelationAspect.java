/*
 * Specialises the shared function aspect for selector functions, which are not text selectors.
 * Root types come from the superclass, and code is evaluated by a SelectorCodeEvaluator.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

public class SelectorFunctionSelectorRelationAspect 
  extends AbstractFunctionSelectorRelationAspect
{
  
  // ISelectorRelationAspect
  
  @Override
  public <V> ICodeEvaluator<V> createCodeEvaluator(IReadJobExecutor readJobExecutor, Statement owningStatement, ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
    // Builds a new evaluator on each call from the given type system and node evaluator; executor
    // and statement are not used.
    return new SelectorCodeEvaluator<V>(typeSystem, nodeEvaluator);
  }

  @Override
  public boolean isTextSelector() {
    return false;
  }

}
