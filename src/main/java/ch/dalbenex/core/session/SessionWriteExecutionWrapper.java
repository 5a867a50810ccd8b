/*
 * Adapts a write session to the write-job executor interface. Reads and index updates are
 * forwarded, and by default the session is saved after each write job.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.WriteJob;

public class SessionWriteExecutionWrapper implements IWriteJobExecutor {

    private final IWriteSession fSession;
    private final boolean fAutoSave;

    /**
     * autoSave defaults to true.
     */
    public SessionWriteExecutionWrapper(final IWriteSession session) {
	    fAutoSave = true;
	fSession = session;
    }

    public SessionWriteExecutionWrapper(final IWriteSession session, final boolean autoSave) {
	fAutoSave = autoSave;
	fSession = session;
    }

    @Override
    public <T> T execute(final WriteJob<T> job) {
	// With autoSave the job runs through executeAndSave; otherwise it runs in the session's edit
	// context and no save happens here.
	if (fAutoSave) {
	    return fSession.executeAndSave(job);
	} else {
	    return fSession.execute(job, fSession.getEditContext());
	}
    }

    @Override
    public <T> T execute(final ReadJobCheckForNull<T> job) {
	return fSession.execute(job);
    }

    @Override
    public <T> T execute(final ReadJobNonNull<T> job) {
	return fSession.execute(job);
    }

	@Override
	public <C extends IIndexChange> void updateIndex(IIndex<C> index, C change) {
		fSession.updateIndex(index, change);

	}

    /**
     * Disposes the wrapped session, the only resource the wrapper holds.
     */
    public void disposeSession() {
	fSession.dispose();
    }
}
