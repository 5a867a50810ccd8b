/*
 * Offers only static lookups that start from a related object and ask its repository, through its
 * resource, for the function spaces tied to it by the extends, metaModel or functionContext
 * property. The private constructor of this abstract class leaves no way to create or extend it
 * elsewhere.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractFunctionSpace extends DynamicResource implements IAbstractFunctionSpace {

	private AbstractFunctionSpace() {
		super(TYPE_ID);
	}

	// to me select methods

	public static List<IAbstractFunctionSpace> selectToMeExtends(IAbstractFunctionSpace object) {
		return _getToMeList(object.getRepository(), IAbstractFunctionSpace.class, TypePackage.AbstractFunctionSpace_extends, object.getResource());
	}

	public static List<IAbstractFunctionSpace> selectToMeMetaModel(IMetaModel object) {
		return _getToMeList(object.getRepository(), IAbstractFunctionSpace.class, TypePackage.AbstractFunctionSpace_metaModel, object.getResource());
	}

	/**
	 * Returns a single space, unlike the two list lookups above.
	 */
	public static IAbstractFunctionSpace selectToMeFunctionContext(IFunctionContext object) {
		return _getToMeSingle(object.getRepository(), IAbstractFunctionSpace.class, TypePackage.AbstractFunctionSpace_functionContext, object.getResource());
	}

}
