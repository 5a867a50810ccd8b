package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

/**
 * AbstractBorderShape is the interface to shapes which provide attributes for containers like Borders.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractBorderShape extends DynamicResource implements IAbstractBorderShape {

	private AbstractBorderShape() {
		super(TYPE_ID);
	}
}
