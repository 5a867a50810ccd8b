package ch.dalbenex.core;

import java.util.Comparator;

import javax.annotation.CheckForNull;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.character.StringUtil;
import net.jcip.annotations.Immutable;

/**
 * A package of a scope, stored below a location (resource folder) of the scope.
 * Identified by scope and dotted name; the default package has the empty name.
 */
@Immutable
public final class Package {

	public static final Comparator<Package> COMPARATOR = PackageByNameComparator.INSTANCE;

	private static final String SEPARATOR = ".";

	private final IResourceScope fScope;
	private final String fLocation;
	private final String fName;

	private Package(final IResourceScope scope, final String location, final String name) {
		if (scope == null || location == null) {
			throw new IllegalArgumentException("scope or location is null");
		}
		fScope = scope;
		fLocation = trimSeparators(location.replace('\\', '/'), '/');
		fName = name;
	}

	/**
	 * @param subPath the folder path below the location, separated by '/'
	 */
	public static Package create(final IResourceScope scope, final String location, final String subPath) {
		return new Package(scope, location, toName(subPath));
	}

	public static Package create(final Package parent, final String subName) {
		final String sub = toName(subName);
		if (sub.isEmpty()) {
			return parent;
		}
		return new Package(parent.fScope, parent.fLocation, StringUtil.concat(parent.fName, sub, SEPARATOR));
	}

	public static Package createDefault(final IResourceScope scope, final String location) {
		return new Package(scope, location, "");
	}

	/**
	 * @return whether the package <code>name</code> lies (directly or indirectly) below <code>parentName</code>
	 */
	public static boolean isSubPackage(final String parentName, final String name) {
		if (parentName.isEmpty()) {
			return !name.isEmpty();
		}
		return name.startsWith(parentName + SEPARATOR) && name.length() > parentName.length() + 1;
	}

	private static String toName(final String path) {
		return trimSeparators(path.replace('\\', '.').replace('/', '.'), '.');
	}

	private static String trimSeparators(final String s, final char separator) {
		int begin = 0;
		int end = s.length();
		while (begin < end && s.charAt(begin) == separator) {
			begin++;
		}
		while (end > begin && s.charAt(end - 1) == separator) {
			end--;
		}
		return s.substring(begin, end);
	}

	public IResourceScope getScope() {
		return fScope;
	}

	/**
	 * @return the dotted name, empty for the default package
	 */
	public String getName() {
		return fName;
	}

	public boolean isDefault() {
		return fName.isEmpty();
	}

	public String getDisplayName() {
		return isDefault() ? "(default package)" : fName;
	}

	/**
	 * @return the folder path of the package, relative to the scope root ("location/sub/path")
	 */
	public String getSubPathWithLocation() {
		return StringUtil.concat(fLocation, fName.replace('.', '/'), "/");
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Package)) {
			return false;
		}
		final Package other = (Package) obj;
		return fName.equals(other.fName) && fScope.equals(other.fScope);
	}

	@Override
	public int hashCode() {
		return 31 * fScope.hashCode() + fName.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayName() + " [" + fScope.getName() + "]";
	}
}
