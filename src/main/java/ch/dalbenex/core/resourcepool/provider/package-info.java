/**
 * Makes every parameter in this provider package non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.resourcepool.provider;

import javax.annotation.ParametersAreNonnullByDefault;
