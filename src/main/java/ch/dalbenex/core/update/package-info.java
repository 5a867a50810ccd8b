/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.update;

import javax.annotation.ParametersAreNonnullByDefault;
