/**
 * Makes parameters in this package non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.lock;

import javax.annotation.ParametersAreNonnullByDefault;
