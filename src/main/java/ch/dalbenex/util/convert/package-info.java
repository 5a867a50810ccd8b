/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.convert;

import javax.annotation.ParametersAreNonnullByDefault;
