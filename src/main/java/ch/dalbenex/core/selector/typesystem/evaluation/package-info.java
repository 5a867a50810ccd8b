/**
 * Makes every parameter in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.typesystem.evaluation;

import javax.annotation.ParametersAreNonnullByDefault;
