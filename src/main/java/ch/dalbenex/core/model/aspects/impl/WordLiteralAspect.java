/*
 * Keeps StringLiteralAspect's behaviour but accepts only strings made entirely of letters.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class WordLiteralAspect extends StringLiteralAspect {

	public static final WordLiteralAspect INSTANCE = new WordLiteralAspect();

	@Override
	@CheckForNull
	public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
		// Reports the first non-letter found, e.g. '1' in "ab1"; an empty string has no characters
		// and passes.
		for (final char c : value.toCharArray()) {
			if (!Character.isLetter(c)) {
				return String.format("only letters are allowed in WordLiteral; character '%c' is not", c);
			}
		}
		return null;
	}

}
