/*
 * Wraps a function-space node as a type-system element; all behaviour comes from NodeElementBase,
 * and the constructor only passes the node, type system and type-model executor through.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

public class FunctionSpace extends NodeElementBase implements IFunctionSpace {

	public FunctionSpace(INode functionSpaceId, ITypeSystem typeSystem, IReadJobExecutor typeModelJobExecutor) {
		super(functionSpaceId, typeSystem, typeModelJobExecutor);
	}

}
