/**
 * Treats method parameters throughout this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.patch;

import javax.annotation.ParametersAreNonnullByDefault;
