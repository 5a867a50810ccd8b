/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.validation.select;

import javax.annotation.ParametersAreNonnullByDefault;
