/**
 * Marks parameters throughout this package as non-null by default for JSR-305 nullness checkers.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.ParametersAreNonnullByDefault;
