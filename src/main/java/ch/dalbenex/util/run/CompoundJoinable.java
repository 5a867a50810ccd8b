/*
 * Joins a copy of the given joinables one after another in iteration order, returning only after
 * every one has returned.
 */
package ch.dalbenex.util.run;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * Joins all of the given joinables.
 */
@Immutable
public class CompoundJoinable implements IJoinable {

	private final List<IJoinable> fJoinables;

	public CompoundJoinable(final Collection<? extends IJoinable> joinables) {
		fJoinables = new ArrayList<>(joinables);
	}

	@Override
	public void join() {
		for (final IJoinable joinable : fJoinables) {
			joinable.join();
		}
	}
}
