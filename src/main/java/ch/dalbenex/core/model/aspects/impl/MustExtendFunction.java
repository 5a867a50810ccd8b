package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.selector.type.TypePackage;

/**
 * Restricts the range to subclasses of Function.
 */
public class MustExtendFunction extends AbstractSubclassRangeRestriction {

	public MustExtendFunction() {
		super(TypePackage.Function);
	}

}
