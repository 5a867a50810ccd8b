/*
 * Initialization aspect whose initialize does nothing, so the modifiable and the new object are
 * left untouched.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.update.IModifiable;

public class DummyInitializationAspect extends AbstractInitializationAspect {

	@Override
	public void initialize(IModifiable modifiable, INode object, Package pkg, INode type) {
	}

}
