/*
 * Enum-value type for the abstract and final inheritance cases. These are offered both as two
 * predicates and as returning and void visitors with one method per case.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Modifier for inheritance
 */
public interface IInheritanceModifier extends IEnumValue, ICommentable {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("789d7567-7c6f-11da-8e26-0dc50b1b5a91");
	

	<R> R accept(IValueVisitor<R> visitor);

	void accept(IValueVoidVisitor visitor);

	interface IValueVisitor <R> {

		R visitAbstract();

		R visitFinal();

	}

	interface IValueVoidVisitor {

		void visitAbstract();

		void visitFinal();

	}

	boolean isAbstract();
	boolean isFinal();
}
