/*
 * Write job that yields a Boolean and is bound to an edit context, with doExecuteOn marked as
 * never returning null.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.update.IModifiable;

import javax.annotation.Nonnull;

public abstract class SynchronizationJob extends WriteJob<Boolean> {

    protected SynchronizationJob() {
        super();
    }

    public abstract IEditContext getEditContext();

    @Override
    @Nonnull
    protected abstract Boolean doExecuteOn(IModifiable resourcePool);


}
