/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.index2;

import javax.annotation.ParametersAreNonnullByDefault;
