/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.scope;

import javax.annotation.ParametersAreNonnullByDefault;
