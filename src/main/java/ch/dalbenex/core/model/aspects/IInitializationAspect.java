/*
 * Declares one operation run on a newly created instance of a class, with every change made
 * through the given modifiable.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.model.aspects.dummy.DummyInitializationAspect;
import ch.dalbenex.core.update.IModifiable;

import net.jcip.annotations.Immutable;

/**
 * Initializes a newly created instance of a class.
 */
@DummyImplementation(DummyInitializationAspect.class)
@Immutable
public interface IInitializationAspect {
	void initialize(IModifiable modifiable, INode clazz, Package pkg, INode newInstance);
}
