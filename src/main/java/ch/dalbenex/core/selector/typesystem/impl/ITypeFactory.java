/*
 * Creates type-system elements (class types, range types, type variables, literal types and
 * functions) from their defining nodes for a given type system. It also hands out the two read-job
 * executors those elements need. InvalidFunction and JavaFunction take their type-model and
 * instance-model executors from these getters.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

public interface ITypeFactory {
	
	IReadJobExecutor getTypeModelJobExecutor();
	
	IReadJobExecutor getInstanceModelJobExecutor();

	IClassType createClassType( ITypeSystem typeSystem,INode classTypeId);
	
	IRangeType createRangeType( ITypeSystem typeSystem,INode rangeTypeId);
	
	ISimpleTypeVariable createTypeVariable( ITypeSystem typeSystem,INode applomTypeVariableId);
	
	ILiteralType createLiteralType( ITypeSystem typeSystem, INode literalTypeId);
	
	IFunction createFunction( ITypeSystem typeSystem, INode functionId);

	void registerSingleton(IClassType singleton);
	
}
