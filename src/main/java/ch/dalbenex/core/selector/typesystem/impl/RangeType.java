/*
 * Simple type for a range node that takes its structure from a base class type but checks
 * instances against the range itself. Attributes, relations, owner info, the Java class and
 * function support all come from the class type found by Select.rangeToType on the type-model
 * executor, resolved again on each call. Membership goes through the instance-model executor,
 * matching a node against this range's id. The accept overloads pass this object to the matching
 * visit method of each visitor kind.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.OwnerInfo;
import ch.dalbenex.util.collection.immutable.IImmutableList;

import javax.annotation.CheckForNull;

public class RangeType extends NodeType implements IRangeType {

	public RangeType(final INode node, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
		super(node, typeSystem, typeFactory);
	}

	/**
	 * Each overload calls visit(this), so overload resolution picks the visitor method that
	 * matches this class's static type.
	 */
	@Override
	public <R> R accept(final ISimpleTypeVisitor<R> visitor) {
		return visitor.visit(this);
	}

	@Override
	public <P, R> R accept(final ISimpleTypeParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}

	@Override
	public <T> T accept(final ITypeVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}

	@Override
	public <T> T accept(final ITypeOrTypeVariableVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public <P, R> R accept(final ITypeOrTypeVariableParamVisitor<P, R> visitor, final P param) {
		return visitor.visit(this, param);
	}

	@Override
	public IImmutableList<IAttribute> getAttributes() {
		return this.getBaseType().getAttributes();
	}

	@Override
	public IImmutableList<IRelation> getRelations() {
		return this.getBaseType().getRelations();
	}

	@Override
	public IImmutableList<IRelation> getToMeRelations() {
		return this.getBaseType().getToMeRelations();
	}

	@Override
	public boolean canCreateFunctions() {
		return this.getBaseType().canCreateFunctions();
	}

	@CheckForNull
	@Override
	public OwnerInfo getOwnerInfo() {
		return this.getBaseType().getOwnerInfo();
	}

	@Override
	public Class<?> getJavaClass(final ITypeSystem.StereoType stereoType) throws ClassNotFoundException {
		return this.getBaseType().getJavaClass(stereoType);
	}

	/**
	 * Not cached: each delegating method above resolves the base class type again.
	 */
	@Override
	public IClassType getBaseType() {
		return this.fTypeSystem.resolveClassType(Select.rangeToType(this.fTypeJobExecutor, this.getId()));
	}

	/**
	 * Returns the node unchanged when it matches and null otherwise; a null input yields null
	 * because isInstanceOf rejects it.
	 */
	@CheckForNull
	@Override
	public INode castOrNull(@CheckForNull final INode node) throws EvaluationException {
		if (this.isInstanceOf(node)) {
			return node;
		}
		return null;
	}

	/**
	 * Null is never an instance; otherwise the instance-model query against this range's id
	 * decides, not the base class type.
	 */
	@Override
	public boolean isInstanceOf(@CheckForNull final INode node) throws EvaluationException {
		if (node == null) {
			return false;
		}
		return Select.isMatching(this.fInstanceJobExecutor, node, this.getId());
	}

}
