/*
 * Base for quick fixes. apply checks the shared enablement flag and, if it is still enabled, wraps
 * the subclass's edit in a write job built from the fix's title. It hands that job to the caller's
 * context together with the subclass's edit context. Subclasses supply getEditContext and the
 * actual change in doApply(IModifiable), which runs inside that job.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;

public abstract class AbstractQuickFix implements IQuickFix {

	/**
	 * Adapts a quick fix to the job system; executing it only forwards the modifiable to the fix's
	 * doApply.
	 */
	private static final class ApplyQuickFix extends WriteJob<NoResult> {

		private final AbstractQuickFix fQuickFix;

		private ApplyQuickFix(AbstractQuickFix quickFix) {
			super(quickFix.getTitle());
			fQuickFix = quickFix;
		}

		@Override
		protected NoResult doExecuteOn(IModifiable modifiable) {
			fQuickFix.doApply(modifiable);
			return NoResult.NO_RESULT;
		}
	}

	private final String fTitle;

	private final String fDescription;

	private final IInconsistencyEnablement fEnablement;

	private final IInconsistencyEnablement fEnablementMarker;

	protected AbstractQuickFix(String title, String description, IInconsistencyEnablement enablement) {
		fTitle = title;
		fDescription = description;
		fEnablement = enablement;
		fEnablementMarker = fEnablement;
	}

	@Override
	public String getTitle() {
		return fTitle;
	}

	@Override
	public String getDescription() {
		return fDescription;
	}

	@Override
	public void apply(IQuickFixContext context) {
		// A disabled fix is skipped with an info log instead of failing, so a fix offered earlier
		// does nothing once disabled.
		if (!fEnablementMarker.isEnabled()) {
			Assert.logInfo("This quickfix is no longer available.");
			return;
		}
		doApply(context);
	}

	private void doApply(IQuickFixContext context) {
		ApplyQuickFix applyQuickFix = new ApplyQuickFix(this);
		context.execute(applyQuickFix, getEditContext());
	}

	protected abstract IEditContext getEditContext();

	protected abstract void doApply(IModifiable modifiable);

}
