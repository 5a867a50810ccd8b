/**
 * Treats method parameters throughout the package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.job;

import javax.annotation.ParametersAreNonnullByDefault;
