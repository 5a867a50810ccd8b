/*
 * Records which iteration variables are actually read, then derives from that record the typed
 * positions and the argument values a caller needs. create returns iteration variables whose usage
 * tracker adds every entry it looks up to the caller's set. getRequiredTypes and
 * createArgumentList walk the entries in reversed order and skip unused ones in the same way.
 * Given the same set, the n-th occurrence of a type therefore lines up with the n-th argument of
 * that type.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.util.IObjectHandler;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageMarkingIterationVariables extends IterationVariables<INode> {

	/**
	 * The given set grows as lookups run, so it holds only the entries looked up so far.
	 */
	public static IterationVariables<INode> create(final Set<Entry<? extends INode>> markAsUsed) {
		return new IterationVariables<INode>(new IUsageTracker<INode>() {

			@Override
			public void lookupBegin(final Entry<? extends INode> current, final int occurrence, final int maxOccurrence) {
				// Both the start of a counted lookup and a plain lookup mark the entry as used,
				// whatever the occurrence values.
				markAsUsed.add(current);
			}

			@Override
			public void lookup(final Entry<? extends INode> current) {
				markAsUsed.add(current);
			}

		});
	}

	public static <T> Set<TypePosition> getRequiredTypes(final IterationVariables<T> iterationVariables, final Set<Entry<? extends T>> isUsed) {
		return getRequiredTypes(iterationVariables, new IObjectHandler<Entry<? extends T>, Boolean>() {

			@Override
			public Boolean handleObject(final Entry<? extends T> entry) {
				return isUsed.contains(entry);
			}
		});
	}

	public static <T> Set<TypePosition> getRequiredTypes(final IterationVariables<T> iterationVariables, final IObjectHandler<Entry<? extends T>, Boolean> isUsed) {
		final Set<TypePosition> requiredTypes = new HashSet<TypePosition>();
		// Each call gets a new converter, so numbering restarts per call. Two used entries of flat
		// type T give (T,1) and (T,2).
		final TypeToTypePositionConverter converter = new TypeToTypePositionConverter();
		for (final Entry<T> entry : iterationVariables.reverse().getEntries()) {
			if (!isUsed.handleObject(ObjectUtil.checkForNull(entry))) {
				continue;
			}
			// Entries are numbered by their flattened type, so entries whose flat types are equal
			// share one count.
			requiredTypes.add(converter.convert(SelectorUtil.getFlatType(entry.getType())));
		}
		return requiredTypes;
	}

	public static <T> List<T> createArgumentList(final IterationVariables<T> iterationVariables, final Set<Entry<? extends T>> isUsed) {
		final List<T> arguments = new ArrayList<T>();
		for (final Entry<T> entry : iterationVariables.reverse().getEntries()) {
			// Uses the same reversed order and the same filter as getRequiredTypes, so the values
			// come in the order the occurrences were numbered there.
			if (!isUsed.contains(ObjectUtil.checkForNull(entry))) {
				continue;
			}
			arguments.add(entry.getValue());
		}
		return arguments;
	}

}
