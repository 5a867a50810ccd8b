/*
 * Type class factory aspect that wraps a class model node in a new ResourcesType, passing on the
 * type system and type factory. Each call creates a new instance.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.javamodel.ResourcesType;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;

public class ResourcesTypeFactoryAspect implements ITypeClassFactoryAspect {

	@Override
	public IClassType createType(INode classModel, ITypeSystem typeSystem, ITypeFactory typeFactory) {
		return new ResourcesType(classModel, typeSystem, typeFactory);
	}

}
