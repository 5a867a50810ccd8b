/*
 * Restricts children to the types the subject's class hierarchy allows. A candidate type passes if
 * it is a subclass of any allowedChild declared on the subject's type or on a class reached
 * through Class_extends from it. The subject's type is looked up again on every include call.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.util.filter.IFilter;

public class ChildrenRangeAspect extends AbstractTypeBasedRangeRestrictionAspect {

	@Override
	public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readJobExecutor, final INode subjectResource, INode relationResource) {
		return createAllowedTypeFilter(readJobExecutor, subjectResource);
	}

	private static IFilter<INode> createAllowedTypeFilter(final IReadJobExecutor readJobExecutor, final INode subjectResource) {
		return new IFilter<INode>() {
			@Override
			public boolean include(INode object) {
				INode typeResource = Select.objectForRelationOrNull(readJobExecutor, CorePackage.Resource_typeOf, subjectResource);
				// A subject without a typeOf allows no child type.
				if (typeResource == null) {
					return false;
				}

				for (INode nextTypeResource : Select.treeSelectObjects(readJobExecutor, CorePackage.Class_extends, typeResource, true)) {
					for (INode nextAllowedChildType : Select.objectsForRelation(readJobExecutor, MetaelementPackage.ParentElementMetaClass_allowedChild, nextTypeResource)) {
						// The search stops at the first allowedChild the candidate subclasses.
						if (Select.isSubclass(readJobExecutor, object, nextAllowedChildType)) {
							return true;
						}
					}
				}

				return false;
			}
		};
	}

}
