/*
 * Orders dynamic resources by the nodes they wrap, delegating to Resource.RESOURCE_COMPARATOR;
 * INSTANCE is the shared instance, while the protected constructor still allows subclasses.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.Resource;

import java.io.Serializable;
import java.util.Comparator;

public class DynamicResourceComparator implements Comparator<IDynamicResource>, Serializable {

	private static final long serialVersionUID = 1L;
	public static final Comparator<IDynamicResource> INSTANCE = new DynamicResourceComparator();

	protected DynamicResourceComparator() {
	}

	@Override
	public int compare(final IDynamicResource o1, final IDynamicResource o2) {
		return Resource.RESOURCE_COMPARATOR.compare(o1.getResource(), o2.getResource());
	}

}
