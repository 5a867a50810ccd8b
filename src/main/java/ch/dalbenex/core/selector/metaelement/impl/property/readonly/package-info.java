/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.impl.property.readonly;

import javax.annotation.ParametersAreNonnullByDefault;
