package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Decorated a class with an aspect interface
 */
public interface IDecoratingRelation extends IOwnRelation {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("f762cc39-6196-11df-bb0f-0fe3854fdf0b");


	/**
	 * Aspect implementation	 */
	public IClass selectRange();



}
