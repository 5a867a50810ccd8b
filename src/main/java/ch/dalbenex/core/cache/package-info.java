@ParametersAreNonnullByDefault
package ch.dalbenex.core.cache;

import javax.annotation.ParametersAreNonnullByDefault;
