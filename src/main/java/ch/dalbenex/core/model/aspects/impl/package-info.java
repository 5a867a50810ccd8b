/**
 * Makes method parameters throughout the package non-null by default.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.model.aspects.impl;

import javax.annotation.ParametersAreNonnullByDefault;
