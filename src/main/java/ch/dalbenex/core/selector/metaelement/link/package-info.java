/**
 * Makes parameters in this package non-null by default unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.link;

import javax.annotation.ParametersAreNonnullByDefault;
