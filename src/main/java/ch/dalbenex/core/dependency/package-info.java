/**
 * Marks method parameters throughout this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.dependency;

import javax.annotation.ParametersAreNonnullByDefault;
