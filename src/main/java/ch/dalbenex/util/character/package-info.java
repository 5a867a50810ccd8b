/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.character;

import javax.annotation.ParametersAreNonnullByDefault;
