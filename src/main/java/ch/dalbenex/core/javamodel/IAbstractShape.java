package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Abstract class to define shapes
 */
public interface IAbstractShape extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("251f7164-0363-11e3-a770-0d48fc5ba80e");

	/**
	 * Border shape	 */
	public List<? extends IAbstractBorderShape> selectBorderShape();



}
