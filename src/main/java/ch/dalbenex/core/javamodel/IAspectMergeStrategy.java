/*
 * Enum-value type for the three aspect merge cases. Each case can be reached through an is*
 * predicate or through one method of a returning or void visitor.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Aspect merge strategy
 */
public interface IAspectMergeStrategy extends IEnumValue, ICommentable {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("f353aeb3-75c9-11e2-bef8-ab075c1635b2");
	

	<R> R accept(IValueVisitor<R> visitor);

	void accept(IValueVoidVisitor visitor);

	interface IValueVisitor <R> {

		R visitUnique();

		R visitOverride();

		R visitMerge();

	}

	interface IValueVoidVisitor {

		void visitUnique();

		void visitOverride();

		void visitMerge();

	}

	boolean isUnique();
	boolean isOverride();
	boolean isMerge();
}
