package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

/**
 * This class is a simple name change listener that reports each
 * renamed resource separately to notifyNameChanged(...).
 * 
 */

public abstract class SimpleNameChangeListener implements INameChangeListener {

	@Override
	public final void notifyNamesChanged(IImmutableUnOrderedSet<INode> resources) {
		for (INode resource : resources) {
			notifyNameChanged(resource);
		}
	}

}
