/*
 * When an instance is created, writes its OwnRelation_range statement in the given package with
 * LinkSelector as object. This puts in place the value that SelectorRelationValidationAspect
 * accepts.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.IInitializationAspect;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.update.IModifiable;

public class SelectorRelationInitializationAspect
        extends
            AbstractStatelessAspectImpl
        implements
            IInitializationAspect {

    @Override
    public void initialize(final IModifiable modifiable, final INode clazz, final Package pkg,
            final INode newInstance) {
        Update.createOrModifyStatement(modifiable, pkg, newInstance,
                CorePackage.OwnRelation_range, ElementPackage.LinkSelector);
    }

}
