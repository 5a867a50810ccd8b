/**
 * Makes every parameter in this exceptions package non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.resourcepool.exceptions;

import javax.annotation.ParametersAreNonnullByDefault;
