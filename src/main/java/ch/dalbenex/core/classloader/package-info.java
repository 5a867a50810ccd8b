/**
 * Treats every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.classloader;

import javax.annotation.ParametersAreNonnullByDefault;
