/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.notification;

import javax.annotation.ParametersAreNonnullByDefault;
