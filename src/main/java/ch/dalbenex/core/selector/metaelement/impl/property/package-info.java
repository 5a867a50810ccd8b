/**
 * Marks method parameters throughout the package as non-null by default, unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.impl.property;

import javax.annotation.ParametersAreNonnullByDefault;
