/**
 * Marks parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.resourcestore;

import javax.annotation.ParametersAreNonnullByDefault;
