package ch.dalbenex.core.index;

import net.jcip.annotations.Immutable;

/**
 * Change of the {@link IResourceNameIndex}: the index as a whole was replaced or changed.
 */
@Immutable
public final class ResourceNameIndexChange implements IIndexChange {

	public static final ResourceNameIndexChange INDEX_REPLACED = new ResourceNameIndexChange();

	private ResourceNameIndexChange() {
	}

	@Override
	public String toString() {
		return "ResourceNameIndexChange[INDEX_REPLACED]";
	}
}
