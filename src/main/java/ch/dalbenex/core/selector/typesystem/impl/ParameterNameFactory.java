/*
 * Generates parameter names by keeping a usage count per simple type and turning the type into
 * text with a visitor. A name is the type's name with its first letter lowered, plus the count
 * when the count is above 1. For example, a type named Person gives person on its first use and
 * person2 on its second.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import javax.annotation.Nullable;

public class ParameterNameFactory implements IParameterNameFactory {

	public static class TypeNameVisitor extends ITypeParamVisitor.TypeParamVisitorStub<StringBuilder, Void> {

		public static final TypeNameVisitor INSTANCE = new TypeNameVisitor();

		protected TypeNameVisitor() {
		}

		protected String decorateSimpleName(final String name) {
			return StringUtil.toFirstLower(name);
		}

		@Nullable
		@Override
		public Void visitSimpleType(final ISimpleType simpleType, final StringBuilder result) {
			result.append(this.decorateSimpleName(simpleType.getName()));
			return null;
		}

		/**
		 * Recurses into the inner type and then appends List, so a list of Person becomes
		 * personList and a list of such lists becomes personListList.
		 */
		@Nullable
		@Override
		public Void visit(final IListType listType, final StringBuilder result) {
			listType.getInnerType().accept(this, result);
			result.append("List");
			return null;
		}
	}

	/**
	 * Usage count per type; a type with no entry counts as zero.
	 */
	private final IMap<ISimpleType, Integer> fCount;

	public ParameterNameFactory() {
		this.fCount = new HashMap<ISimpleType, Integer>();
	}

	@Override
	public void incCount(final ISimpleType type) {
		this.incAndGetCount(type);
	}

	/**
	 * Starts at 1 for an unseen type; for example, three calls for one type return 1, 2 and 3.
	 */
	@Override
	public int incAndGetCount(final ISimpleType type) {
		final Integer value = this.getCount(type);
		if (value == null) {
			this.fCount.put(type, 1);
			return 1;
		}
		final int incValue = value.intValue() + 1;
		this.fCount.put(type, incValue);
		return incValue;
	}

	@Override
	public int getCount(final ISimpleType type) {
		return ObjectUtil.nullToDefault(this.fCount.get(type), 0);
	}

	@Override
	public String incAndGetName(final ISimpleType type) {
		this.incCount(type);
		return this.getName(type);
	}

	/**
	 * Requires a prior incCount or incAndGetCount for the type, because the assertion rejects a
	 * zero count. The first use gets no suffix, later uses append the count.
	 */
	@Override
	public String getName(final ISimpleType type) {
		final int idx = this.getCount(type);
		Assert.assertTrue("type never counted", idx > 0);

		final StringBuilder result = new StringBuilder();

		type.accept(this.getNameVisitor(), result);

		if (idx != 1) {
			result.append(String.valueOf(idx));
		}
		return result.toString();
	}

	/**
	 * Subclasses may return a visitor with a different decorateSimpleName to change the naming.
	 */
	protected TypeNameVisitor getNameVisitor() {
		return TypeNameVisitor.INSTANCE;
	}
}
