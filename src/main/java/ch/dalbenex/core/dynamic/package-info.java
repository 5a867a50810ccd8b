/**
 * Declares every parameter in this package non-null unless it is marked otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.dynamic;

import javax.annotation.ParametersAreNonnullByDefault;
