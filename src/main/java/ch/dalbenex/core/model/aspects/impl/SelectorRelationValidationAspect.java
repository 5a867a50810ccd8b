/*
 * Checks a resource's OwnRelation_range statement and reports it unless its object is LinkSelector
 * or a subclass of it, which matches the value SelectorRelationInitializationAspect writes on new
 * instances.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;

import java.util.List;

public class SelectorRelationValidationAspect
        extends
            AbstractStatelessAspectImpl
        implements
            IResourceValidationAspect {

    @Override
    public void validate(final ValidationContext context,
            final List<IResourceInconsistency> inconsistencyList) {

        final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();

        final Statement range = Select.statementForRelationOrNull(readJobExecutor,
                CorePackage.OwnRelation_range, context.getResource());

        // A resource without a range statement raises no inconsistency, and only a range that is
        // present is checked.
        if (range == null) {
            return;
        }

        // Equality is tested first, so LinkSelector itself passes without the subclass lookup. A
        // range set to an unrelated class adds one inconsistency on that statement.
        if (!range.object().equals(ElementPackage.LinkSelector)
                && !Select.isSubclass(readJobExecutor, range.object(),
                        ElementPackage.LinkSelector)) {
            inconsistencyList.add(new SingleStatementInconsistency(range,
                    "The range of a SelectorRelation must always be 'LinkSelector'!"));
        }

    }

}
