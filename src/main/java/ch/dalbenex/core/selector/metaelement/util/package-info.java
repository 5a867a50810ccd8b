/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.util;

import javax.annotation.ParametersAreNonnullByDefault;
