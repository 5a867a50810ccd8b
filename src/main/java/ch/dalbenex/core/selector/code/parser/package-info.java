/**
 * Makes every method parameter in this package non-null by default, unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.code.parser;

import javax.annotation.ParametersAreNonnullByDefault;
