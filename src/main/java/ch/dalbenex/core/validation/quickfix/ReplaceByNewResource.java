/*
 * Quick fix that creates a new resource of a given type in a package, then redirects references
 * from an old resource to it through an inner ReplaceResource, all in the global edit context.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.undo.GlobalEditContext;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.update.CreateAndInitializeResource;
import ch.dalbenex.core.update.IModifiable;

public class ReplaceByNewResource extends AbstractQuickFix {

	private final Resource fNewResource;
	private final INode fType;
	private final ReplaceResource fReplaceResource;
	private final Package fPackage;

	public ReplaceByNewResource(
			Package pkg,
			Resource oldResource,
			INode type,
			IInconsistencyEnablement enablement) {
		super("Replace by new Resource",
				"Replaces all references to the missing resource by a newly create resource.",
				enablement);
		fPackage = pkg;
		// The new resource's identity is fixed here so the inner ReplaceResource can target it
		// before it exists.
		fNewResource = new Resource();
		fType = type;
		fReplaceResource = new ReplaceResource(oldResource, fNewResource, enablement);
	}

	@Override
	protected void doApply(final IModifiable modifiable) {
		final CreateAndInitializeResource createResourceJob = new CreateAndInitializeResource(fPackage, fType);
		createResourceJob.setResourceGuid(fNewResource);
		modifiable.execute(createResourceJob);

		// Must follow creation: ReplaceResource only moves statements about the old resource into
		// packages where the new one exists.
		fReplaceResource.doApply(modifiable);
	}

	@Override
	protected IEditContext getEditContext() {
		return GlobalEditContext.DEFAULT;
	}
}
