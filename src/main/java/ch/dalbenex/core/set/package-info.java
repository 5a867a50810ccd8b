/**
 * Parameters throughout the package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.set;

import javax.annotation.ParametersAreNonnullByDefault;
