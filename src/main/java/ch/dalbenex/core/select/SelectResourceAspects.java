/*
 * Collects the aspect implementations attached to a set of resources for one aspect interface,
 * applying each interface's merge strategy. Aspect statements are walked in the order of the
 * statement set. An implementation is considered only if its interface has an entry in the
 * merge-strategy map and its for-instances flag matches the requested one. A Unique strategy stops
 * after the first added entry, and an Override strategy makes the job return only the last
 * matching implementation. Results are package/implementation pairs in an immutable ordered set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

@Deprecated
public class SelectResourceAspects extends ReadJobNonNull<IImmutableOrderedSet<PackagedResource>> {
	private final INodeSet fResources;
	private final Class<?> fAspectInterface;
	private final boolean fForInstance;

	public SelectResourceAspects(INode resource, Class<?> aspectInterface, boolean forInstance) {
		this(new SingleNodeSet(resource), aspectInterface, forInstance);
	}

	public SelectResourceAspects(INodeSet resources, Class<?> aspectInterface, boolean forInstance) {
		super(true);
		fResources = resources;
		fAspectInterface = aspectInterface;
		fForInstance = forInstance;
	}

	@Override
	protected IImmutableOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
		// Keyed by aspect interface; implementations whose interface is missing from this map are
		// skipped below.
		final IMap<INode, INode> mergeStrategyMap = selectable.execute(new SelectAspectIfMergeStategies(fAspectInterface));
		// The last qualifying implementation seen; returned alone when an Override strategy was
		// met.
		PackagedResource last = null;
		// Once true it stays true for the rest of the loop.
		boolean override = false;
		final ImmutableOrderedSet.Builder<PackagedResource> result = ImmutableOrderedSet.buildOrderedSet();

		final IStatementSet aspects = Select.statementsForRelation(selectable, CorePackage.AspectProvider_aspect, fResources);
		for (Statement statement : aspects) {
			INode aspectImpl = statement.object();
			final INode aspectIf = Select.objectForRelationOrNull(selectable, CorePackage.AbstractAspectImplementation_implements, aspectImpl);
			if (aspectIf == null) {
				// An implementation that names no interface cannot be matched to a merge strategy,
				// so it is ignored.
				continue;
			} else {
				final INode mergeStrategy = mergeStrategyMap.get(aspectIf);
				if (mergeStrategy != null && isForInstance(selectable, aspectIf) == fForInstance) {
					last = new PackagedResource(statement.getPackage(), aspectImpl);
					// After the first Override match, later matches only update last and are never
					// added. Example: matches with strategies other, Override, other give A, B, C;
					// A is added, B sets override, C becomes last, and the result is just C.
					if (override || mergeStrategy.equals(CorePackage.AspectMergeStrategy_Override)) {
						override = true;
					} else {
						result.add(last);
						if (mergeStrategy.equals(CorePackage.AspectMergeStrategy_Unique)) {
							// With Unique the loop ends right after adding this entry, so later
							// aspect statements are never examined.
							break;
						}
					}
				}
			}
		}
		if (override && last != null) {
			return ImmutableCollections.asOrderedSet(last);
		} else {
			return result.createCollection();
		}
	}

	/**
	 * A missing forInstances attribute counts as true; only a value present and not equal to
	 * BooleanLiteralAspect.TRUE gives false.
	 */
	public static boolean isForInstance(ISelectable selectable, INode aspectIf) {
		final INode isForInstances = Select.objectForAttributeOrNull(selectable, CorePackage.AspectInterface_forInstances, aspectIf);
		if (isForInstances == null || BooleanLiteralAspect.TRUE.equals(isForInstances)) {
			return true;
		}
		return false;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fAspectInterface.hashCode();
		result = prime * result + fResources.hashCode();
		// The boolean is boxed for the null-tolerant hash helper.
		result = prime * result + ObjectUtil.getHashCode(fForInstance);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SelectResourceAspects other = (SelectResourceAspects) obj;
		if (!fAspectInterface.equals(other.fAspectInterface))
			return false;
		if (!fResources.equals(other.fResources))
			return false;
		if (fForInstance != other.fForInstance)
			return false;
		return true;
	}
}
