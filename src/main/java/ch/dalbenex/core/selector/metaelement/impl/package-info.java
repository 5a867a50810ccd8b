/**
 * Parameters in this package count as non-null unless marked otherwise, as with CheckForNull.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.impl;

import javax.annotation.ParametersAreNonnullByDefault;
