/**
 * Makes parameters in this package non-null unless they are marked otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector;

import javax.annotation.ParametersAreNonnullByDefault;
