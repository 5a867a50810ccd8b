/**
 * Treats parameters in this package's types as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.validation.rules;

import javax.annotation.ParametersAreNonnullByDefault;
