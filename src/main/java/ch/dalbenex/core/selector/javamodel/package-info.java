/**
 * Every method parameter in this package counts as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.javamodel;

import javax.annotation.ParametersAreNonnullByDefault;
