/*
 * Runs a quick fix's write job within the given edit context.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.undo.IEditContext;

public interface IQuickFixContext {
	void execute(WriteJob<?> job, IEditContext editContext);
}
