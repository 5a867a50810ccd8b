/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.undo;

import javax.annotation.ParametersAreNonnullByDefault;
