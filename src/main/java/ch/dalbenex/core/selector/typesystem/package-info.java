/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.ParametersAreNonnullByDefault;
