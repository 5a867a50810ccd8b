package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** Implementation of a method in a Java class */
public interface IJavaFunction extends IAbstractJavaFunction {

	INode TYPE_ID = new Resource("6c3db80a-db55-11dd-b397-2dd4c5d32cb3");

}
