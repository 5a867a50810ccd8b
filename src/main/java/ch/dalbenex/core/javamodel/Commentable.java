/*
 * Abstract and with only a private constructor, so no class outside it can extend or instantiate
 * it.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Commentable extends DynamicResource implements ICommentable {

	private Commentable() {
		super(ICommentable.TYPE_ID);
	}

}
