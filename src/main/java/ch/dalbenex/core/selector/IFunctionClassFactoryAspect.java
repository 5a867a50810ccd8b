/*
 * Aspect contract that builds an IFunction from a function operation node, given a type system and
 * a type factory. The annotation names DummyFunctionClassFactoryAspect as its dummy
 * implementation.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.DummyFunctionClassFactoryAspect;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;

@DummyImplementation(DummyFunctionClassFactoryAspect.class)
public interface IFunctionClassFactoryAspect {
	IFunction createFunction(INode functionOperation, ITypeSystem typeSystem, ITypeFactory typeFactory);
}
