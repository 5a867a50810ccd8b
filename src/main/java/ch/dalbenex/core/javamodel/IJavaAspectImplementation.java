package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Aspect implementation in a java class
 */
public interface IJavaAspectImplementation extends IAbstractAspectImplementation, IClassReference {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("360ec494-f91f-11d9-bb45-5fabdff7c7da");


}
