/*
 * Contract for a check on a resource that reports problems by appending them to the supplied
 * inconsistency list. DummyResourceValidationAspect, which appends nothing, is named as its dummy
 * implementation, and the annotations allow several implementations.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.aspect.AllowMultiImpl;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.model.aspects.dummy.DummyResourceValidationAspect;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

import net.jcip.annotations.Immutable;

@DummyImplementation(DummyResourceValidationAspect.class)
@AllowMultiImpl
@Immutable
public interface IResourceValidationAspect {
	void validate(ValidationContext validationContext, List<IResourceInconsistency> inconsistencies);
}
