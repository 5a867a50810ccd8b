/*
 * Gives each new instance a first child: a root Text resource is created in the main package and
 * linked to the instance through ParentElement_children.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.core.update.IModifiable;

public class AbstractSelectorInitializationAspect extends AbstractInitializationAspect {

	@Override
	public void initialize(IModifiable executor, INode clazz, ch.dalbenex.core.Package mainPackage, INode newInstance) {
		Resource text = Update.createAndInitializeRootResource(executor, mainPackage, ElementPackage.Text);
		// The statement needs the Text resource as its object, so the resource has to be created
		// first.
		Update.createStatement(executor, mainPackage, newInstance, MetaelementPackage.ParentElement_children, text);
	}

}
