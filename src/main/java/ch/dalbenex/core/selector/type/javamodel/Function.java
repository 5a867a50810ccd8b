package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.type.TypePackage;

/**
 * <b>Function</b> ist eine Funktion. <b>Function</b> is a function.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Function extends DynamicResource implements IFunction {

	private Function() {
		super(TYPE_ID);
	}

	// to me select methods

	public static IFunction selectToMeParam(IParam object) {
		return _getToMeSingle(object.getRepository(), IFunction.class, TypePackage.Function_param, object.getResource());
	}

}
