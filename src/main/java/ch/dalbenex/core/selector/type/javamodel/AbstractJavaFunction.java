/*
 * Provides static lookups from a modifier, an ownership or a type-or-type-reference back to the
 * Java functions connected through the matching TypePackage property. Each lookup uses the given
 * object's repository and resource, and the private constructor of this abstract class means it is
 * never instantiated.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.javamodel.IInheritanceModifier;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractJavaFunction extends DynamicResource implements IAbstractJavaFunction {

	private AbstractJavaFunction() {
		super(TYPE_ID);
	}

	// to me select methods

	public static List<IAbstractJavaFunction> selectToMeModifier(IInheritanceModifier object) {
		// Several functions can share a modifier, so this returns a list, while the ownership and
		// return-type lookups return one function.
		return _getToMeList(object.getRepository(), IAbstractJavaFunction.class, TypePackage.AbstractJavaFunction_modifier, object.getResource());
	}

	public static IAbstractJavaFunction selectToMeOwnership(IOwnership object) {
		return _getToMeSingle(object.getRepository(), IAbstractJavaFunction.class, TypePackage.AbstractJavaFunction_ownership, object.getResource());
	}

	public static IAbstractJavaFunction selectToMeReturnType(ITypeOrTypeReference object) {
		return _getToMeSingle(object.getRepository(), IAbstractJavaFunction.class, TypePackage.AbstractJavaFunction_returnType, object.getResource());
	}


}
