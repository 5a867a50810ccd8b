/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.dependency.query;

import javax.annotation.ParametersAreNonnullByDefault;
