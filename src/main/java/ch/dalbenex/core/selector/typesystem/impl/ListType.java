/*
 * Represents a list whose elements share one simple type, and derives most of its behaviour from
 * that inner type. Functions, function lookup, existence and whether functions can be created are
 * delegated to the inner type, with functions taken from its list functions rather than its
 * ordinary ones. It has no attributes, relations, namespace or owner, and maps to java.util.List
 * for every stereotype. Names wrap the inner type's name as List<...>. Equality and hashing depend
 * only on the class and the inner type, so two instances over equal inner types are
 * interchangeable.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.OwnerInfo;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.List;

import javax.annotation.CheckForNull;

public class ListType implements IListType {

	/**
	 * Element type of the list; the delegating methods, equals and hashCode all dereference it, so
	 * it must be non-null.
	 */
	private final ISimpleType fInnerType;

	public ListType(final ISimpleType type) {
		fInnerType = type;
	}

	@Override
	public ISimpleType getInnerType() {
		return fInnerType;
	}

	@Override
	public <R> R accept(final ITypeOrTypeVariableVisitor<R> visitor) {
		return visitor.visit(this);
	}

	@Override
	public <P, R> R accept(final ITypeOrTypeVariableParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}

	@Override
	public String getName() {
		// For an inner type named Person this builds List<Person>; getFullName does the same with
		// the inner type's full name.
		return new StringBuilder("List<").append(fInnerType.getName()).append(">").toString();
	}

	@Override
	public String getFullName() {
		return new StringBuilder("List<").append(fInnerType.getFullName()).append(">").toString();
	}

	@Override
	public <R> R accept(final ITypeVisitor<R> visitor) {
		return visitor.visit(this);
	}

	@Override
	public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}

	@Override
	public IImmutableList<IAttribute> getAttributes() {
		return ImmutableCollections.emptyList();
	}

	@Override
	public IImmutableList<IFunction> getFunctions() {
		// Taken from the inner type's list functions, so a list offers whatever functions its
		// element type declares for lists.
		return getInnerType().getListFunctions();
	}

	@CheckForNull
	@Override
	public IFunction getFunction(final INode id) {
		// A null result from the inner type's list-function lookup is passed through unchanged.
		return getInnerType().getListFunction(id);
	}

	@Override
	public IImmutableList<IRelation> getRelations() {
		return ImmutableCollections.emptyList();
	}

	@Override
	public IImmutableList<IRelation> getToMeRelations() {
		return ImmutableCollections.emptyList();
	}

	@Override
	public boolean exists() {
		return getInnerType().exists();
	}

	@Override
	public boolean exists(final IReadJobExecutor readJobExecutor) {
		return getInnerType().exists(readJobExecutor);
	}

	@Override
	public boolean canCreateFunctions() {
		return getInnerType().canCreateFunctions();
	}

	@Override
	public String getNameSpace() {
		// Empty rather than null, so callers can concatenate it without a check.
		return "";
	}

	@Override
	@CheckForNull
	public OwnerInfo getOwnerInfo() {
		return null;
	}

	@Override
	public int hashCode() {
		// Built from the same fields that equals compares, so equal list types always hash
		// equally.
		return getClass().hashCode() + 31 * fInnerType.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ListType other = (ListType) obj;
		if (!fInnerType.equals(other.fInnerType)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return getFullName();
	}
	
	@Override
	public Class<?> getJavaClass(ITypeSystem.StereoType stereoType) {
		// Returns the raw List class whatever the stereotype; the element type is not reflected in
		// the Java class.
		return List.class;
	}

}
