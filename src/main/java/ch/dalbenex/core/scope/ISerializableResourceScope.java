package ch.dalbenex.core.scope;

import java.io.Serializable;

/**
 * Serializable version of {@link IResourceScope}
 */
public interface ISerializableResourceScope extends IResourceScope, Serializable{
	//No further methods or constants
}
