/*
 * Declares how the simple name of a resource is read through a read executor; the annotation names
 * a dummy implementation.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyNameAspect;

import net.jcip.annotations.Immutable;

/**
 * Provides the simple name of a resource.
 */
@DummyImplementation(DummyNameAspect.class)
@Immutable
public interface INameAspect {
	String getSimpleName(IReadJobExecutor readExecutor, INode resource);
}
