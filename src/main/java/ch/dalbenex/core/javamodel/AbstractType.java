/*
 * Abstract type resource whose private constructor blocks instantiation and outside subclassing;
 * its static reverse lookup returns every type whose extends property points to the given type.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

/**
 * Contains the core logic for types 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractType extends DynamicResource implements IAbstractType {

	private AbstractType() {
		super(TYPE_ID);
	}

	/**
	 * Searches the given type's repository for resources referencing its resource through the
	 * extends property.
	 */
	public static List<IAbstractType> selectToMeExtends(final IAbstractType object) {
		return _getToMeList(object.getRepository(), IAbstractType.class, CorePackage.AbstractType_extends,
				object.getResource());
	}
}
