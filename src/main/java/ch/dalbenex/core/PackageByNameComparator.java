/*
 * Orders packages by dotted name, then by scope name; Package.COMPARATOR uses this single shared
 * instance.
 */
package ch.dalbenex.core;

import java.util.Comparator;

import net.jcip.annotations.Immutable;

/**
 * Orders packages by name, then by the name of their scope.
 */
@Immutable
public final class PackageByNameComparator implements Comparator<Package> {

	public static final PackageByNameComparator INSTANCE = new PackageByNameComparator();

	private PackageByNameComparator() {}

	@Override
	public int compare(final Package o1, final Package o2) {
		final int result = o1.getName().compareTo(o2.getName());
		if (result != 0) {
			return result;
		}
		// Reached only on equal names, e.g. two default packages (empty name); equal scope names
		// then give 0.
		return o1.getScope().getName().compareTo(o2.getScope().getName());
	}
}
