package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAspectProvider;

/** Implementation of a method in a Java class */
public interface IJavaAspectFunction extends IFunction, IAspectProvider {

	INode TYPE_ID = new Resource("06ad2dc4-aae9-11e1-b97e-d78bbacf2c26");

}
