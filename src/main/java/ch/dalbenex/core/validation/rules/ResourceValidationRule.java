/*
 * Combines five resource-level rules into one validation aspect: each call runs them in a fixed
 * order against the same context, and all of them append to the same inconsistency list, so
 * findings appear grouped by rule in that order.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

public class ResourceValidationRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

    /**
     * Each rule instance is created with this object and reused for every call to validate.
     */
    private final IResourceValidationAspect fSubjectCardinalityRule = new SubjectCardinalityRule();
    private final IResourceValidationAspect fAspectValidationRule= new AspectValidationRule();
    private final IResourceValidationAspect fPackageStructureRule = new PackageStructureRule();
    private final IResourceValidationAspect fPackageUniquenessRule = new PackageUniquenessRule();
    private final IResourceValidationAspect fAllowedRootRule = new AllowedRootRule();

    @Override
    public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
        fAspectValidationRule.validate(context, inconsistencyList);
        fSubjectCardinalityRule.validate(context, inconsistencyList);
        fPackageStructureRule.validate(context, inconsistencyList);
        fPackageUniquenessRule.validate(context, inconsistencyList);
        fAllowedRootRule.validate(context, inconsistencyList);
    }
}
