/*
 * Selects the packaged resources whose dot-separated full name equals a given string, filtered to
 * a type node. When the selectable's resource name index supports fast reverse lookup, it looks up
 * candidates by the last name segment and keeps those whose computed full name matches exactly. If
 * there is no such index, or that lookup returns 100 or more candidates, it searches forward
 * instead. The forward search matches the leading segments against package names, then descends
 * through root resources and directly owned resources, consuming one name segment per level. Both
 * paths apply the type filter and return an immutable unordered set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.FilteredCollectionBuilder;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;
import ch.dalbenex.util.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class SelectResourcesByFullName extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {

	private final String fFullName;
	private final INode fType;

	public SelectResourcesByFullName(String fullname) {
		this(fullname, null);
	}

	public SelectResourcesByFullName(String fullname, @CheckForNull INode type) {
		super(true);
		this.fFullName = fullname;
		// A null type falls back to CorePackage.Resource, so fType is never null and
		// calculateHashCode can call fType.hashCode() directly.
		this.fType = ObjectUtil.nullToDefault(type, CorePackage.Resource);
	}

	@Override
	protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
		if (!supportsFastReverseLookup(selectable)) {
			return forwardSearch(selectable);
		}
		// The candidate lookup uses only the last segment of the full name, so candidates with the
		// same simple name in other namespaces must be weeded out by filterMatches.
		final String simpleName = StringUtil.getLastSegment(fFullName, ".");
		final IUnOrderedSet<PackagedResource> resourcesBySimpleName = Select.resourcesBySimpleName(selectable, fType, simpleName);
		// Below 100 candidates, computing each candidate's full name is taken as cheap enough; at
		// 100 or more, the forward search runs instead, e.g. 99 candidates are filtered but 100
		// are not.
		if (resourcesBySimpleName.size() < 100) {
			return filterMatches(selectable, resourcesBySimpleName);
		} else {
			return forwardSearch(selectable);
		}
	}

	private static boolean supportsFastReverseLookup(ISelectable selectable) {
		final IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
		if (nameIndex == null) {
			return false;
		}
		return nameIndex.supportsFastReverseLookup();
	}
	
	private IUnOrderedSet<PackagedResource> filterMatches(ISelectable selectable, final IUnOrderedSet<PackagedResource> resourcesBySimpleName) {
		ImmutableUnOrderedSet.Builder<PackagedResource> result = ImmutableUnOrderedSet.buildUnOrderedSet();
		final IFilter<INode> matchingObjectFilter = Select.matchingObjectFilter(selectable, fType);
		for (PackagedResource resource : resourcesBySimpleName) {
			// The comparison is exact and case-sensitive, so a candidate found by simple name
			// alone never passes unless its whole full name matches.
			final boolean hasMatchingFullName = Select.fullName(selectable, resource).equals(fFullName);
			if (hasMatchingFullName && matchingObjectFilter.include(resource.getResource())) {
				result.add(resource);
			}
		}
		return result.createCollection();
	}

	private IUnOrderedSet<PackagedResource> forwardSearch(final ISelectable selectable) {
		final List<Package> packages = new ArrayList<Package>();

		ICollectionBuilder<PackagedResource, IImmutableUnOrderedSet<PackagedResource>> aggregators =
			FilteredCollectionBuilder.create(
					ImmutableUnOrderedSet.<PackagedResource>buildUnOrderedSet(),
					new IFilter<PackagedResource>() {
						// The type filter is built once, when the anonymous filter is created, and
						// is then reused for every resource the forward search offers.
						private final IFilter<INode> fMatchingObjectFilter = Select.matchingObjectFilter(selectable, fType);

						@Override
						public boolean include(PackagedResource element) {
							return fMatchingObjectFilter.include(element.getResource());
						}

					});

		// The whole full name is the starting namespace; packages and resources strip leading
		// segments from it as the search descends.
		findNamespacesByName(selectable, fFullName, packages, aggregators);
		return aggregators.createCollection();
	}

	private void findNamespacesByName(ISelectable selectable, String namespace, List<Package> resultPackages, ICollectionBuilder<PackagedResource, ?> resultAggregators) {
		Iterable<Package> pkgs = Select.allPackages(selectable);

		findNamespacesInPackagesByName(selectable, namespace, pkgs, resultPackages, resultAggregators);
	}

	private void findNamespacesInPackagesByName(ISelectable selectable, String namespace, Iterable<Package> packages, List<Package> resultPkgs, ICollectionBuilder<PackagedResource, ?> resultAggregators) {

		for (Package pkg : packages) {
			// A package whose name equals the whole full name is recorded in resultPkgs and is not
			// searched for resources.
			if (namespace.equals(pkg.getName())) {
				resultPkgs.add(pkg);
			} else {
				final String subNamespace = getSubNamespaceOrNull(pkg, namespace);
				if (subNamespace == null) {
					continue;
				}
				IUnOrderedSet<INode> resources = Select.allRootResourcesInPackage(selectable, pkg);
				findNamespacesInResourcesByName(selectable, subNamespace, pkg, resources, resultAggregators);
			}
		}
	}

	@CheckForNull
	private static String getSubNamespaceOrNull(Package pkg, String namespace) {
		// The prefix includes the dot, so package "a.b" does not claim namespace "a.bc.X". For
		// package "a.b" and namespace "a.b.C.D" the result is "C.D". The default package passes
		// the namespace through whole, and any other non-matching package yields null and is
		// skipped.
		if (!namespace.startsWith(pkg.getName() + ".")) {
			if (pkg.isDefault()) {
				return namespace;
			} else {
				return null;
			}
		} else {
			return StringUtil.notStartWith(namespace, pkg.getName() + ".");
		}
	}

	private void findNamespacesInResourceByName(ISelectable selectable, Package pkg, INode resource, String namespace, ICollectionBuilder<PackagedResource, ?> resultAggregators) {
		// An empty remaining namespace means every segment has been consumed, so this resource is
		// the match; otherwise the search continues among the resources it directly owns.
		if (namespace.isEmpty()) {
			resultAggregators.add(new PackagedResource(pkg, resource));
		} else {
			INodeSet directlyOwnedResources = Select.directlyOwnedResources(selectable, pkg, resource);
			findNamespacesInResourcesByName(selectable, namespace, pkg, directlyOwnedResources, resultAggregators);
		}
	}

	private void findNamespacesInResourcesByName(ISelectable selectable, String namespace, Package pkg, Iterable<INode> resources, ICollectionBuilder<PackagedResource, ?> resultAggregators) {
		// With namespace "C.D", firstName is "C" and subNamespace is "D". Each resource named "C"
		// is descended into with "D". Several resources sharing a name are all followed, so the
		// result can hold more than one match.
		String firstName = StringUtil.getFirstSegment(namespace, ".");
		String subNamespace = StringUtil.removeFirstSegment(namespace, ".");
		for (INode aggregation : resources) {
			if (firstName.equals(Select.simpleName(selectable, aggregation))) {
				findNamespacesInResourceByName(selectable, pkg, aggregation, subNamespace, resultAggregators);
			}
		}
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fFullName.hashCode();
		result = prime * result + fType.hashCode();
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


		SelectResourcesByFullName other = (SelectResourcesByFullName) obj;
		if (!fFullName.equals(other.fFullName)) {
			return false;
		}

		if (!ObjectUtil.objectEquals(fType, other.fType)) {
			return false;
		}

		return true;
	}

}
