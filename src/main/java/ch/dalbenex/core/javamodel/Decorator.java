/*
 * Abstract with a private constructor, so it cannot be subclassed or instantiated. Its static
 * selectToMeTarget lists the decorators whose target key refers to a given resource.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Decorator extends DynamicResource implements IDecorator {

	private Decorator() {
		super(IDecorator.TYPE_ID);
	}

	public static List<IDecorator> selectToMeTarget(final IResource object) {
		return _getToMeList(object.getRepository(), IDecorator.class, CorePackage.Decorator_target, object.getResource());
	}
	
}
