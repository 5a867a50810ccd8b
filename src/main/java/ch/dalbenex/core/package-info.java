/**
 * Parameters in the core package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core;

import javax.annotation.ParametersAreNonnullByDefault;
