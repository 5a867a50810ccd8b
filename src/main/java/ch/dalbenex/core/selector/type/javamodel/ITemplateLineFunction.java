package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.element.javamodel.ILinkSelector;

/** a function which calculates a template line */
public interface ITemplateLineFunction extends IFunction {

	INode TYPE_ID = new Resource("c31f1aef-77ef-11e1-a134-5793980f7ff3");

	/** selector which selects the template parts */
	public ILinkSelector selectText();
}
