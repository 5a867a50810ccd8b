/**
 * Treats all parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.code;

import javax.annotation.ParametersAreNonnullByDefault;
