/*
 * Models a literal type backed by a node in the type model, adding subtype and supertype queries,
 * instance checks and a Java class to the node type it extends. Sub- and supertypes are found by
 * selecting the nodes linked through the Literal_extends relation on the type-model executor, then
 * resolving each through the type system into an ordered set. The supertype hierarchy comes from a
 * topological sort that starts at this type and walks getSuperTypes upward. Instance checks adapt
 * a literal node to a Java object and test it against this literal's Java class. Literal types
 * have no attributes, relations or owner info.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.OwnerInfo;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.AbstractTopologySorter;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.Arrays;
import java.util.Set;

import javax.annotation.CheckForNull;

public class LiteralType extends NodeType implements ILiteralType {

	public LiteralType(final INode node, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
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
		return ImmutableCollections.emptyList();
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
	public boolean canCreateFunctions() {
		// Every literal type except Void can take created functions.
		return !CorePackage.Void.equals(fNode);
	}

	@Override
	public IImmutableOrderedSet<ILiteralType> getSubTypes() {
		// Subtypes are the subjects of Literal_extends whose object is this node, meaning the
		// literals that directly extend this one.
		final INodeList subTypes = Select.subjectsForRelation(fTypeJobExecutor, CorePackage.Literal_extends, fNode);
		return resolveLiteral(subTypes);
	}

	@CheckForNull
	@Override
	public INode castOrNull(@CheckForNull final INode currentNode) {
		// Returns the node itself when it is an instance, otherwise null, so the result is either
		// the input or nothing.
		if (isInstanceOf(currentNode)) {
			return currentNode;
		}
		return null;
	}

	@Override
	public boolean isInstanceOf(@CheckForNull final INode currentNode) {
		// Nodes that are not literals are rejected here, so only literals reach the Java
		// adaptation.
		final Literal literal = ObjectUtil.castOrNull(currentNode, Literal.class);
		if (literal == null) {
			return false;
		}
		// The node is adapted using this type, then tested against the Interface-stereotype class;
		// getJavaClass ignores the stereotype, so any stereotype would give the same class.
		final Object java = fTypeSystem.adaptToJava(currentNode, this);
		try {
			return getJavaClass(ITypeSystem.StereoType.Interface).isInstance(java);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Resolves each node into a literal type through the type system, adding them in the order the
	 * input yields them.
	 */
	private IImmutableOrderedSet<ILiteralType> resolveLiteral(final Iterable<INode> nodes) {
		final ImmutableOrderedSet.Builder<ILiteralType> builder = ImmutableOrderedSet.buildOrderedSet();
		for (final INode type : nodes) {
			builder.add(fTypeSystem.resolveLiteralType(type));
		}
		return builder.createCollection();
	}

	@Override
	public IImmutableOrderedSet<ILiteralType> getSuperTypes() {
		// Supertypes are the objects of Literal_extends from this node, meaning the literals it
		// directly extends.
		final INodeList superTypes = Select.objectsForRelation(fTypeJobExecutor, CorePackage.Literal_extends, fNode);
		return resolveLiteral(superTypes);
	}

	@Override
	@CheckForNull
	public OwnerInfo getOwnerInfo() {
		return null;
	}

	@Override
	public IImmutableOrderedSet<ILiteralType> getSubTypeHierarchy() {
		// Builds the subtype hierarchy from Select.extensions for this id rather than by walking
		// getSubTypes.
		return resolveLiteral(Select.extensions(fTypeJobExecutor, getId()));
	}

	@Override
	public IImmutableOrderedSet<ILiteralType> getSuperTypeHierarchy() {
		// Collects the types in the order the sorter emits them, and this collection becomes the
		// returned set.
		final ImmutableOrderedSet.Builder<ILiteralType> builder = ImmutableOrderedSet.buildOrderedSet();
		// The sort starts from a one-element list holding only this type, and getParents makes it
		// climb through direct supertypes.
		new AbstractTopologySorter<ILiteralType>() {

			@Override
			protected Iterable<ILiteralType> getParents(final ILiteralType child) {
				return child.getSuperTypes();
			}

			@Override
			protected void addNode(final ILiteralType node) {
				builder.add(node);
			}

			// Forwards each node of a batch to addNode, so batched and single additions both end
			// up in the builder.
			protected void addAllNodes(final Set<ILiteralType> nodes) {
				for (final ILiteralType node : nodes) {
					addNode(node);
				}
			}

		}.sort(Arrays.asList(new ILiteralType[] { this }));
		return builder.createCollection();
	}
	
	@Override
	public Class<?> getJavaClass(ITypeSystem.StereoType stereoType) throws ClassNotFoundException {
		// Resolved from this literal's id on the type executor; the stereotype argument is unused,
		// and ClassNotFoundException propagates to the caller.
		return JavaTypeUtil.getJavaTypeForLiteral(fTypeJobExecutor, getId());
	}

}
