/*
 * Contract for a relation whose value is a selector: it supplies the root types a selector starts
 * from for its owning statement, builds the code evaluator that runs the selector, and says
 * whether the selector is textual. DummySelectorRelationAspect is named as its dummy
 * implementation.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummySelectorRelationAspect;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;

import net.jcip.annotations.Immutable;

@DummyImplementation(DummySelectorRelationAspect.class)
@Immutable
public interface ISelectorRelationAspect {
	INodeList getRootTypes(IReadJobExecutor readExecutor, Statement owningStatement);
	
	<V> ICodeEvaluator<V> createCodeEvaluator(IReadJobExecutor readExecutor, Statement owningStatement, ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator);
	
	boolean isTextSelector(); 
}
