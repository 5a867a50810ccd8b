/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import javax.annotation.ParametersAreNonnullByDefault;
