/*
 * A resource describing how matched text is rendered: one color and a list of font modifiers, each
 * bold or italic.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IColor;
import ch.dalbenex.core.javamodel.IResource;

import java.util.List;

public interface ISyntaxStyle extends IResource {

	final static INode TYPE_ID = new Resource("85cd7b2e-ad92-11de-8a95-a3426dd7e181");

	IColor selectColor();

	List<? extends IFontModifier> selectFontModifier();
}
