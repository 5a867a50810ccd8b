/*
 * Base class for selector relations that start from at most one root type: subclasses supply that
 * type through getRootType, and getRootTypes wraps it into a list. Every subclass gets a
 * SelectorCodeEvaluator and is never a text selector unless it overrides those methods.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.SelectorPackage;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.set.SingleNodeList;

import javax.annotation.CheckForNull;

public abstract class SingleRootSelectorRelationAspect extends AbstractStatelessAspectImpl implements ISelectorRelationAspect {
	/**
	 * When true, SelectorPackage.Model is listed before the root type, giving a two-element list.
	 */
	private final boolean fAllowModelSingleton;

	/**
	 * Leaves Model out of the root types, the same as passing false.
	 */
	@Deprecated
	protected SingleRootSelectorRelationAspect() {
		this(false);
	}

	protected SingleRootSelectorRelationAspect(boolean allowModelSingleton) {
		super();
		fAllowModelSingleton = allowModelSingleton;
	}

	@Override
	public INodeList getRootTypes(IReadJobExecutor readJobExecutor, Statement owningStatement) {
		final INode	rootType		= getRootType(readJobExecutor, owningStatement);
		
		// A null root type gives the empty list even when Model is allowed, so Model never appears
		// on its own.
		if(rootType == null) {
			return NodeList.EMPTY_LIST;
		}
		return fAllowModelSingleton ? new NodeList(SelectorPackage.Model, rootType) : new SingleNodeList(rootType);
	}
	
	@CheckForNull
	protected abstract INode getRootType(IReadJobExecutor readJobExecutor, Statement owningStatement);
	
	@Override
	public <V> ICodeEvaluator<V> createCodeEvaluator(IReadJobExecutor readJobExecutor, Statement owningStatement, ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
		// The read executor and owning statement are ignored; only the type system and node
		// evaluator shape the evaluator.
		return new SelectorCodeEvaluator<V>(typeSystem, nodeEvaluator);
	}

	@Override
	public boolean isTextSelector() {
		return false;
	}
	
}
