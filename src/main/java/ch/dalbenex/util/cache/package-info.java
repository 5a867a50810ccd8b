/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.cache;

import javax.annotation.ParametersAreNonnullByDefault;
