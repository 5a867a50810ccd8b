package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Predefined color scheme
 */
public interface IColor extends INamedResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("18b0055b-ad93-11de-8a95-a3426dd7e181");

	/**
	 * Red color value	 */
	public Integer selectRed();

	/**
	 * Green color value	 */
	public Integer selectGreen();

	/**
	 * Blue color value
	 */
	public Integer selectBlue();



}
