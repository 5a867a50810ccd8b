/**
 * Declares every method and constructor parameter in this package non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.container;

import javax.annotation.ParametersAreNonnullByDefault;
