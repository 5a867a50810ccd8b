/*
 * Fallback function factory aspect that turns every function node it is asked about into an
 * invalid function.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.IFunctionClassFactoryAspect;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

/**
 * Fallback of {@link IFunctionClassFactoryAspect}: the function cannot be created and is invalid.
 */
public class DummyFunctionClassFactoryAspect extends AbstractStatelessAspectImpl implements IFunctionClassFactoryAspect {

	@Override
	public IFunction createFunction(final INode functionOperation, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
		// Produces the same InvalidFunction that AspectTypeFactory builds when it finds no
		// matching function kind and no aspect.
		return new InvalidFunction(functionOperation, typeSystem, typeFactory);
	}
}
