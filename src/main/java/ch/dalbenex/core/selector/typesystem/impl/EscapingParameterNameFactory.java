/*
 * Wraps another parameter name factory so that a generated name that is a Java keyword gets a
 * trailing underscore. Counts and increments pass straight through to the parent. The no-argument
 * constructor wraps a plain ParameterNameFactory.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.util.character.StringUtil;

public class EscapingParameterNameFactory implements IParameterNameFactory {
	private final IParameterNameFactory fParent;

	public EscapingParameterNameFactory() {
		this(new ParameterNameFactory());
	}

	public EscapingParameterNameFactory(IParameterNameFactory parent) {
		fParent = parent;
	}

	@Override
	public int getCount(ISimpleType baseClassName) {
		return fParent.getCount(baseClassName);
	}

	@Override
	public String getName(ISimpleType baseClassName) {
		return escape(fParent.getName(baseClassName));
	}

	/**
	 * A keyword such as class becomes class_, and any other name comes back unchanged.
	 */
	private static String escape(String string) {
		return StringUtil.isJavaKeyword(string) ? string + "_" : string;
	}

	@Override
	public int incAndGetCount(ISimpleType baseClassName) {
		return fParent.incAndGetCount(baseClassName);
	}

	@Override
	public String incAndGetName(ISimpleType baseClassName) {
		return escape(fParent.incAndGetName(baseClassName));
	}

	@Override
	public void incCount(ISimpleType baseClassName) {
		fParent.incCount(baseClassName);
	}
}
