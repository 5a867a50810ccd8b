/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.validation.inconsistency;

import javax.annotation.ParametersAreNonnullByDefault;
