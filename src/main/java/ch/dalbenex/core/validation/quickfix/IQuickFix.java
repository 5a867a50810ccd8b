/*
 * Contract for a titled, described fix applied through a context.
 */
package ch.dalbenex.core.validation.quickfix;

public interface IQuickFix {

	String getTitle();

	String getDescription();

	void apply(IQuickFixContext context);
}
