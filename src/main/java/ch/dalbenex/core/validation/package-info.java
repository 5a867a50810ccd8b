/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.validation;

import javax.annotation.ParametersAreNonnullByDefault;
