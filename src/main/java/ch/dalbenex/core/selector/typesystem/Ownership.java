/*
 * Three ownership kinds; getByName upper-cases first, so use finds USE, while unknown names throw
 * IllegalArgumentException.
 */
package ch.dalbenex.core.selector.typesystem;

public enum Ownership {
	USE, OWN, NEUTRAL;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_CONVERT_CASE")
	public static Ownership getByName(String simpleName) {
		return valueOf(simpleName.toUpperCase());
	}
}
