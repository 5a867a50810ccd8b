package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

/**
 * Base class of the stateless initialization aspects.
 */
public abstract class AbstractInitializationAspect extends AbstractStatelessAspectImpl implements IInitializationAspect {
	// no state
}
