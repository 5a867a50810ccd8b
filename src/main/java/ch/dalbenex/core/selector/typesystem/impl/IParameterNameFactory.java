/*
 * Declares a counter kept per simple type, with read and increment operations, plus name lookups
 * based on that type.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.ISimpleType;

public interface IParameterNameFactory {
	  
	  public int getCount(ISimpleType typ);
	  public void incCount(ISimpleType typ); 
	  public int incAndGetCount(ISimpleType typ); 
	  
	  public String incAndGetName(ISimpleType typ);
	  public String getName(ISimpleType type);
}
