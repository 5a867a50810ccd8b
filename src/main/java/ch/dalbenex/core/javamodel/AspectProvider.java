/*
 * Abstract aspect provider resource whose private constructor blocks instantiation and outside
 * subclassing; its static lookup returns the single provider whose aspect property references the
 * given aspect implementation.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

/**
 * AspectProvider provide attribute for specific aspects.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AspectProvider extends DynamicResource implements IAspectProvider {

	private AspectProvider() {
		super(TYPE_ID);
	}

	/**
	 * Uses the single-result lookup, so this expects at most one provider per aspect
	 * implementation.
	 */
	public static IAspectProvider selectToMeAspect(final IAbstractAspectImplementation object) {
		return _getToMeSingle(object.getRepository(), IAspectProvider.class, CorePackage.AspectProvider_aspect,
				object.getResource());
	}
}
