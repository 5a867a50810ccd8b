/*
 * Selects the nodes whose simple name equals a given name, optionally restricted to a type. It
 * uses the selectable's resource name index, or, if none is registered, creates one that supports
 * reverse lookup. It keeps only nodes for which Select.exists holds and, when a type is set,
 * applies the type's matching filter before building an immutable unordered set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.index.ExecutorBasedResourceNameIndex;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;
import ch.dalbenex.util.filter.FilteredIterable;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

public class SelectResourcesByName extends ReadJobNonNull<IUnOrderedSet<INode>> {

	private final String fName;
	/**
	 * A null type means no type filtering at all; no default type is substituted here.
	 */
	@CheckForNull
	private final INode fType;

	public SelectResourcesByName(String name, @CheckForNull INode type) {
		super(true);
		this.fName = name;
		this.fType = type;
	}

	@Override
	protected IUnOrderedSet<INode> doExecuteOn(final ISelectable selectable) {
		IResourceNameIndex index = selectable.getIndex(IResourceNameIndex.class);
		if (index == null) {
			// An index created here belongs to this one execution; it is not registered with the
			// selectable.
			index = ExecutorBasedResourceNameIndex.createSupportReverseLookup(selectable);
		}
				
		// The filtering is lazy: existence is checked as the builder iterates, and only entries of
		// index.getBySimpleName for which Select.exists holds are kept.
		final Iterable<INode> resourceBySimpleName = FilteredIterable.create(index.getBySimpleName(fName), new IFilter<INode>() {
			@Override
			public boolean include(INode element) {
				return Select.exists(selectable, element);
			}
			
		});
		
		ImmutableUnOrderedSet.Builder<INode> builder = ImmutableUnOrderedSet.buildUnOrderedSet();
		if (fType == null) {
			builder.addAll(resourceBySimpleName);
		} else {
			IFilter<INode> matchingObjects = Select.matchingObjectFilter(selectable, fType);
			builder.addAll(FilteredIterable.create(resourceBySimpleName, matchingObjects));
		}
		return builder.createCollection();
	}

	
	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fName.hashCode();
		// ObjectUtil.getHashCode is used because fType may be null.
		result = prime * result + ObjectUtil.getHashCode(fType);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !getClass().equals(obj.getClass())) {
			return false;
		}
		final SelectResourcesByName other = (SelectResourcesByName) obj;

		if (!fName.equals(other.fName)) {
			return false;
		}

		if (!ObjectUtil.objectEquals(fType, other.fType)) {
			return false;
		}
		return true;
	}


	@Override
	public String toString() {
		// With name "Foo" and no type this yields "SelectResourcesByName (Foo,null)".
		final String name = ObjectUtil.getSimpleName(getClass());
		return new StringBuilder(name).append(" (")
				.append(fName).append(",")
				.append(fType).append(")")
				.toString();
	}
}
