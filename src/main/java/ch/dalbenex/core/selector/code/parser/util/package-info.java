/**
 * Parameters of all types in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.code.parser.util;

import javax.annotation.ParametersAreNonnullByDefault;
