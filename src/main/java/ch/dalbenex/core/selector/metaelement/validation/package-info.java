/**
 * Treats validation-package method parameters as non-null unless individually annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.metaelement.validation;

import javax.annotation.ParametersAreNonnullByDefault;
