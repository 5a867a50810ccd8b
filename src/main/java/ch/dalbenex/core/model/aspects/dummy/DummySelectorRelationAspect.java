/*
 * Dummy selector relation with no root types and no text selection. It still builds a working
 * evaluator, a ContentCodeEvaluator over the given type system and node evaluator. The read
 * executor and owning statement are never read.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.ISelectorRelationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.code.ContentCodeEvaluator;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;

public class DummySelectorRelationAspect extends AbstractStatelessAspectImpl implements ISelectorRelationAspect {
	
	@Override
	public INodeList getRootTypes(IReadJobExecutor readJobExecutor, Statement owningStatement) {
		return NodeList.EMPTY_LIST;
	}
	
	@Override
	public <V> ICodeEvaluator<V> createCodeEvaluator(IReadJobExecutor readJobExecutor, Statement owningStatement, ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
		// Uses ContentCodeEvaluator, whereas SingleRootSelectorRelationAspect builds a
		// SelectorCodeEvaluator.
		return new ContentCodeEvaluator<V>(typeSystem, nodeEvaluator);
	}
	
	@Override
	public boolean isTextSelector() {
		return false;
	}
}
