/**
 * Parameters of all types in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.code.parser.state;

import javax.annotation.ParametersAreNonnullByDefault;
