/*
 * The two-valued font-modifier enumeration, bold and italic. It offers two predicates and two
 * visitors, returning and void, and each visit call reaches exactly one method.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnumValue;

public interface IFontModifier extends IEnumValue {

	final static INode TYPE_ID = new Resource("8055a9d5-ad9a-11de-8a95-a3426dd7e181");

	interface IValueVisitor<R> {

		R visitBold();

		R visitItalic();

	}

	interface IValueVoidVisitor {

		void visitBold();

		void visitItalic();

	}

	<R> R accept(IValueVisitor<R> visitor);

	void accept(IValueVoidVisitor visitor);

	boolean isBold();

	boolean isItalic();

}
