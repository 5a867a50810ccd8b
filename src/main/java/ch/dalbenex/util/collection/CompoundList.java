package ch.dalbenex.util.collection;

import java.util.ArrayList;

/**
 * A {@link java.util.List} into which several sources collect their elements.
 */
public class CompoundList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public CompoundList() {
		super();
	}
}
