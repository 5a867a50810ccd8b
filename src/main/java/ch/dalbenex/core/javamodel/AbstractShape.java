/*
 * Abstract shape resource whose private constructor blocks instantiation and outside subclassing;
 * only its static reverse lookup is usable, returning every shape whose border shape property
 * points to the given border shape.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

/**
 * Supertype of all shapes.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractShape extends DynamicResource implements IAbstractShape {

	private AbstractShape() {
		super(TYPE_ID);
	}

	/**
	 * Reverse lookup in the border shape's own repository, keyed by its underlying resource.
	 */
	public static List<IAbstractShape> selectToMeBorderShape(final IAbstractBorderShape object) {
		return _getToMeList(object.getRepository(), IAbstractShape.class, CorePackage.AbstractShape_borderShape,
				object.getResource());
	}
}
