/**
 * Makes every parameter in this package non-null by default, through the JSR 305 annotation.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.select;

import javax.annotation.ParametersAreNonnullByDefault;
