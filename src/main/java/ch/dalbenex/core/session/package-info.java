/**
 * Declares method parameters in the session package non-null by default.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.session;

import javax.annotation.ParametersAreNonnullByDefault;
