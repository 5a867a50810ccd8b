/*
 * Names a node by its toString, ignoring the read executor; a null node would throw
 * NullPointerException.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class DummyNameAspect extends AbstractStatelessAspectImpl implements INameAspect {

	@Override
	public String getSimpleName(IReadJobExecutor readJobExecutor, INode node) {
		return node.toString();
	}

}
