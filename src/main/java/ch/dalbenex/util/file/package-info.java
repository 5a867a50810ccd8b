/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.file;

import javax.annotation.ParametersAreNonnullByDefault;
