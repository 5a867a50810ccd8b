/*
 * Converts Java objects to Literal values and back, guided by a literal type.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.Literal;
import ch.dalbenex.core.selector.typesystem.ILiteralType;

public interface IObjectMapping {

	Literal toLiteral(Object value);
	
	Object toObject(ILiteralType sysType, Literal literal);

}
