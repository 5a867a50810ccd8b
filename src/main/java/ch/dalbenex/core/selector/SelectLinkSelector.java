/*
 * Read-only access to a link selector resource. Both constructors pass the executor and the
 * resource to the base, either as a package plus a node or as a PackagedResource.
 * createReadOnlyElement supplies the element by having the model create or connect a modifiable
 * link selector for the resource.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.element.IModifiableLinkSelector;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.metaelement.util.AbstractSelectReadOnlyElement;

public class SelectLinkSelector extends AbstractSelectReadOnlyElement<ILinkSelector> {
	public SelectLinkSelector(IReadJobExecutor readJobExecutor, ch.dalbenex.core.Package resourcePackage, INode linkSelectorResource) {
		super(readJobExecutor, resourcePackage, linkSelectorResource);
	}

	public SelectLinkSelector(IReadJobExecutor readJobExecutor, PackagedResource linkSelectorResource) {
		super(readJobExecutor, linkSelectorResource);
	}

	@Override
	protected ILinkSelector createReadOnlyElement(IModel model, INode linkSelectorResource) throws RootElementCreationException {
		// The modifiable element is handed back typed as ILinkSelector, and creation failures
		// surface as RootElementCreationException.
		return model.createOrConnectElement(IModifiableLinkSelector.class, linkSelectorResource);
	}
}
