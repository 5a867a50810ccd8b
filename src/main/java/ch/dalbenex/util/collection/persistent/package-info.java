/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ch.dalbenex.util.collection.persistent;

import javax.annotation.ParametersAreNonnullByDefault;
