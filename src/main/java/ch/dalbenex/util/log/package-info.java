/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.log;

import javax.annotation.ParametersAreNonnullByDefault;
