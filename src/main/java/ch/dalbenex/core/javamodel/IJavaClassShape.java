package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Borderfigure with own Java class implementation
 */
public interface IJavaClassShape extends INamedResource, ICommentable, IAbstractShape {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("94a8af3a-b509-11df-90a1-39395ed4e68e");

	public String selectFigureClass();

	/**
	 * Is this shape a container and so can contain children	 */
	public Boolean selectContainer();



}
