/**
 * Makes parameters in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.listener;

import javax.annotation.ParametersAreNonnullByDefault;
