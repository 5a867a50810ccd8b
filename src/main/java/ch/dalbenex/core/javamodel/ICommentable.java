package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * A type that can contain a comment
 */
public interface ICommentable extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("d2e41148-feae-11de-b623-05edcc99ed4a");

	/**
	 * Comment field. Is free text and will preferred to be interpreted as markdown.
	 */
	public String selectComment();



}
