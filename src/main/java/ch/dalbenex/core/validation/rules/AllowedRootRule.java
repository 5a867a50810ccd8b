/*
 * Adds an inconsistency when the type's allowed-root flag is explicitly false and the resource is
 * used as a root resource.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.SelectAllowedRootFlag;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.RootResourceNotAllowed;

import java.util.List;

/**
 * Check if the resource is allowed to be used as a root resource.
 */
public class AllowedRootRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect{
	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {

		Object result = context.getReadJobExecutor().execute(new SelectAllowedRootFlag(context.getType()));

		// - if information missing -> regard like true
		//
		if (result == Boolean.FALSE && Select.isRootResource(context.getReadJobExecutor(), context.getPackagedResource())) {

			// The root-use query runs only when the flag is false, through short-circuit
			// evaluation, and the report names the package and the resource.
			inconsistencyList.add(new RootResourceNotAllowed(context.getPackage(), context.getResource()));
		}
	}
}
