/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.validation.quickfix;

import javax.annotation.ParametersAreNonnullByDefault;
