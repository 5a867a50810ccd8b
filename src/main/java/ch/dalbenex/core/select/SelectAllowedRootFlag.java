package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.util.LiteralUtil;

import javax.annotation.CheckForNull;

/**
 * Selects the value of {@link CorePackage#Class_allowRoot} of the class or of its nearest superclass setting it;
 * <code>null</code> if none sets it.
 */
public class SelectAllowedRootFlag extends NodeReadJobCheckForNull<Boolean> {

	public SelectAllowedRootFlag(final INode clazz) {
		super(clazz, true);
	}

	@Override
	@CheckForNull
	protected Boolean doExecuteOn(final ISelectable selectable) {
		// superclasses are sorted base classes first: search from the class itself upwards
		for (final INode clazz : Select.superclasses(selectable, getNode()).getReversed()) {
			final Boolean value = LiteralUtil.getBooleanValue(Select.objectForAttributeOrNull(selectable, CorePackage.Class_allowRoot, clazz));
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
