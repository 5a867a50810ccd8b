/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.model;

import javax.annotation.ParametersAreNonnullByDefault;
