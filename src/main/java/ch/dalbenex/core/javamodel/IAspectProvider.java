package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.IMultiMapOrdered;

/** 
 * Every type with this property can extend an other class (or interface). Only interface types can act as interface (in Java terms)
 */
public interface IAspectProvider extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("ab53eedb-feaf-11de-b623-05edcc99ed4a");

	/**
	 * Generic aspect (interface/abstract class)	 */
	public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect();



}
