/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.index2.name;

import javax.annotation.ParametersAreNonnullByDefault;
