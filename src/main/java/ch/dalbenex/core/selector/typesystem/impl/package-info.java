/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.core.selector.typesystem.impl;

import javax.annotation.ParametersAreNonnullByDefault;
