/**
 * Marks every parameter in this package non-null by default for JSR-305 checkers.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.model.aspects;

import javax.annotation.ParametersAreNonnullByDefault;
