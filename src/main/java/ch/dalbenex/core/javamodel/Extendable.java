/*
 * Holds static lookups from an extendable's extends and modifier targets to the IExtendable
 * objects tied to them. Because the constructor is private, the class itself is never instantiated
 * and these static methods are its only use.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Extendable extends DynamicResource implements IExtendable {


	private Extendable() {
		super(IExtendable.TYPE_ID);
	}
	
	
	/**
	 * Passes the object's own repository and resource, with the Extendable_extends key, to
	 * _getToMeList and returns the resulting list.
	 */
	public static List<IExtendable> selectToMeExtends(IExtendable object) {
		return _getToMeList(object.getRepository(), IExtendable.class, CorePackage.Extendable_extends, object.getResource());
	}
	
	public static List<IExtendable> selectToMeModifier(IInheritanceModifier object) {
		return _getToMeList(object.getRepository(), IExtendable.class, CorePackage.Extendable_modifier, object.getResource());
	}

}
