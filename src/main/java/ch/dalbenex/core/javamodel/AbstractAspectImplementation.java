package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

/**
 * The Core model for attributes provided by the AspectProvider. Forces the implementation to be only an aspect
 * interface
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractAspectImplementation extends DynamicResource
		implements IAbstractAspectImplementation {

	private AbstractAspectImplementation() {
		super(TYPE_ID);
	}

	public static List<IAbstractAspectImplementation> selectToMeImplements(final IAspectInterface object) {
		return _getToMeList(object.getRepository(), IAbstractAspectImplementation.class,
				CorePackage.AbstractAspectImplementation_implements, object.getResource());
	}
}
