package ch.dalbenex.core.undo;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.session.ISessionContext;

import net.jcip.annotations.Immutable;

@Immutable
public interface IEditContext {

    ISessionContext getSessionContext();

    <T> T accept(IEditContextVisitor<T> visitor);

    /**
     * @param resourcePool
     * @return <code>true</code> when this edit context can be applied to the specified <code>resourcePool</code>.
     * @deprecated use {@link #existsIn(IReadJobExecutor)}
     */
    @Deprecated
    boolean existsIn(IResourcePool resourcePool);

    /**
     * @param readJobExecutor
     * @return <code>true</code> when this edit context can be applied to the specified <code>readJobExecutor</code>.
     */
    boolean existsIn(IReadJobExecutor readJobExecutor);
}
