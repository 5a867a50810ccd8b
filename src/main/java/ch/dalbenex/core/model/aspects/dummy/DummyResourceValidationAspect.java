/*
 * Validation that reports nothing: validate returns without adding to the inconsistency list or
 * reading the context.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

public class DummyResourceValidationAspect extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

	@Override
	public void validate(ValidationContext validationContext, List<IResourceInconsistency> inconsistencies) {

	}
}
