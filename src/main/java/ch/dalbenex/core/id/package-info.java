/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.id;

import javax.annotation.ParametersAreNonnullByDefault;
