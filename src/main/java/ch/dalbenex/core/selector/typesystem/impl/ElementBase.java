/*
 * Holds the type system that subclass elements were created with, fixed at construction.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.ITypeSystem;

public class ElementBase {
	protected final ITypeSystem fTypeSystem;

	public ElementBase(ITypeSystem typeSystem) {
		super();
		this.fTypeSystem = typeSystem;
	}
}
