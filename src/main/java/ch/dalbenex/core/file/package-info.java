/**
 * Makes method parameters in this package non-null by default for static analysis tools.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.file;

import javax.annotation.ParametersAreNonnullByDefault;
