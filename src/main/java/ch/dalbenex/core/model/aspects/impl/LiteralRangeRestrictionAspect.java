/*
 * Range restriction for literal types. A range's supertypes are the objects of its extends
 * relation, and valid types are the range's extensions. Objects are accepted when the range's
 * literal aspect can read a value from them; no explicit set of objects is enumerated.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.select.SelectExtensions;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

public class LiteralRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IMetaRangeRestrictionAspect {
	
	@Override
	public INodeSet getExtendedTypes(IReadJobExecutor readExecutor, INode range, INode rangeClass) {
		// Direct supertypes of the range, taken from Extendable_extends statements with the range
		// as subject.
		return Select.objectsForRelation(readExecutor, CorePackage.Extendable_extends, range).toNodeSet();
	}

	@Override
	@NullAllowed
	@CheckForNull
	public INodeSet allowedObjects(IReadJobExecutor readExecutor, INode range) {
		// No fixed object set is offered; callers rely on allowedObjectFilter instead, which the
		// NullAllowed contract permits.
		return null;		
	}
	
	@Override
	public IFilter<INode> allowedObjectFilter(final IReadJobExecutor readJobExecutor, INode literalRange) {
		final ILiteralAspect aspect = Select.aspect(readJobExecutor, SelectOverridableResourceAspectImpl.forLiteral(literalRange, ILiteralAspect.class));
		// A range with no literal aspect places no limit on objects.
		if (aspect == null) return Filter.includeAll();
		return new IFilter<INode>() {
			@Override
			public boolean include(INode element) {
				// A node passes only if the aspect can turn it into a value; the scope is looked
				// up afresh on each call.
				if (aspect.getValue(readJobExecutor, Select.getScope(readJobExecutor), element) == null) return false;
				return true;
			}
		};
	}


	@Override
	@NullAllowed
	@CheckForNull
	public INodeSet allowedTypes(IReadJobExecutor readExecutor, INode range) {
		return readExecutor.execute(new SelectExtensions(range));
	}
	
	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode range) {
		// The extension set is computed once, when the filter is made, and the filter accepts only
		// its members.
		INodeSet subliterals = readExecutor.execute(new SelectExtensions(range));
		return Filter.byCollectionFilter(subliterals);
	}

	@Override
	public boolean isSubRange(IReadJobExecutor readExecutor, INode range, INode superRange) {
		// One range is a sub-range of another exactly when it is an extension of it.
		return Select.isExtension(readExecutor, range, superRange);
	}

}
