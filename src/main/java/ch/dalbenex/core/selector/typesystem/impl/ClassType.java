/*
 * Represents a meta-model class as a type: it answers structure questions (attributes, relations,
 * super and subtypes) by querying the type model. It answers membership questions (isInstanceOf,
 * castOrNull) by querying the instance model. Every list is built anew on each call by resolving
 * the selected nodes through the type system, so results follow the current model rather than a
 * cached copy. The visitor overloads give double dispatch for each visitor family the type system
 * uses.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.OwnerInfo;
import ch.dalbenex.util.collection.AbstractTopologySorter;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.Arrays;

import javax.annotation.CheckForNull;

/**
 * The type of the instances of a class of the meta-model.
 */
public class ClassType extends NodeType implements IClassType {

	/**
	 * Normally built by AspectTypeFactory.createClassType when no singleton or aspect supplies
	 * another implementation.
	 */
	public ClassType(final INode node, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
		super(node, typeSystem, typeFactory);
	}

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
		final ImmutableArrayList.Builder<IAttribute> builder = ImmutableArrayList.builder();
		for (final INode attribute : Select.allowedAttributesOfType(fTypeJobExecutor, fNode)) {
			builder.add(fTypeSystem.resolveAttribute(attribute));
		}
		return builder.createCollection();
	}

	@Override
	public IImmutableList<IRelation> getRelations() {
		final ImmutableArrayList.Builder<IRelation> builder = ImmutableArrayList.builder();
		for (final INode relation : Select.allowedRelationsOfType(fTypeJobExecutor, fNode)) {
			builder.add(fTypeSystem.resolveRelation(relation));
		}
		return builder.createCollection();
	}

	@Override
	public IImmutableList<IRelation> getToMeRelations() {
		final ImmutableArrayList.Builder<IRelation> builder = ImmutableArrayList.builder();
		for (final INode relation : Select.toMeRelationsForType(fTypeJobExecutor, fNode)) {
			builder.add(fTypeSystem.resolveRelation(relation));
		}
		return builder.createCollection();
	}

	@Override
	public boolean canCreateFunctions() {
		return true;
	}

	@CheckForNull
	@Override
	public OwnerInfo getOwnerInfo() {
		// Runs the lookup as a read job on the type executor; the result may be null.
		return fTypeJobExecutor.execute(new SelectOwnerInfo(this, fTypeSystem));
	}

	@Override
	public Class<?> getJavaClass(final ITypeSystem.StereoType stereoType) throws ClassNotFoundException {
		// Delegates to the type system, which may throw ClassNotFoundException when no Java class
		// matches the stereotype.
		return fTypeSystem.adaptToJavaType(getId(), stereoType);
	}

	@CheckForNull
	@Override
	public INode castOrNull(@CheckForNull final INode instance) {
		// Returns the same node when it is an instance and null otherwise, including for a null
		// input.
		if (isInstanceOf(instance)) {
			return instance;
		}
		return null;
	}

	@Override
	public boolean isInstanceOf(@CheckForNull final INode instance) {
		// A null instance is never an instance of any class.
		if (instance == null) {
			return false;
		}
		// Membership is checked in the instance model, not in the type model that the structure
		// queries use.
		return Select.isTypeOf(fInstanceJobExecutor, instance, getId());
	}

	private IImmutableOrderedSet<IClassType> resolveClasses(final Iterable<INode> nodes) {
		// An ordered set, so a class reached twice is listed once, at its first position.
		final ImmutableOrderedSet.Builder<IClassType> builder = ImmutableOrderedSet.buildOrderedSet();
		for (final INode type : nodes) {
			builder.add(fTypeSystem.resolveClassType(type));
		}
		return builder.createCollection();
	}

	@Override
	public IImmutableOrderedSet<IClassType> getSubTypes() {
		// Direct subtypes: the subjects whose extends relation points to this class.
		return resolveClasses(Select.subjectsForRelation(fTypeJobExecutor, CorePackage.Class_extends, fNode));
	}

	@Override
	public IImmutableOrderedSet<IClassType> getSuperTypes() {
		// Direct supertypes: the objects of this class's own extends relations.
		return resolveClasses(Select.objectsForRelation(fTypeJobExecutor, CorePackage.Class_extends, fNode));
	}

	@Override
	public IImmutableOrderedSet<IClassType> getSubTypeHierarchy() {
		// The whole subtype hierarchy as returned by Select.extensions, resolved to class types.
		return resolveClasses(Select.extensions(fTypeJobExecutor, getId()));
	}

	/**
	 * @return all supertypes, topologically sorted (supertypes before their subtypes)
	 */
	@Override
	public IImmutableOrderedSet<IClassType> getSuperTypeHierarchy() {
		final ImmutableOrderedSet.Builder<IClassType> builder = ImmutableOrderedSet.buildOrderedSet();
		// Walks upward through getSuperTypes from this type; the sorter calls addNode in
		// topological order, and the ordered set drops repeats from diamond inheritance.
		new AbstractTopologySorter<IClassType>() {

			@Override
			protected Iterable<IClassType> getParents(final IClassType child) {
				return child.getSuperTypes();
			}

			@Override
			protected void addNode(final IClassType node) {
				builder.add(node);
			}

		}.sort(Arrays.asList(new IClassType[] { this }));
		return builder.createCollection();
	}
}
