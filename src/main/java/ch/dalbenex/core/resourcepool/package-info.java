/**
 * Declares method parameters in this package non-null by default, for analysis tools.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.resourcepool;

import javax.annotation.ParametersAreNonnullByDefault;
