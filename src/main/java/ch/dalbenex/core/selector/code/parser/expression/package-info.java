/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.code.parser.expression;

import javax.annotation.ParametersAreNonnullByDefault;
