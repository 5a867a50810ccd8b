/*
 * Provides the model root's class type, which adds the allPackages function to its inherited
 * functions. It reports no attributes and no relations pointing to it. getFunction maps
 * AllPackagesFunction.ID to a new instance and passes every other id to the superclass.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.ClassType;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import javax.annotation.CheckForNull;

public class ModelType extends ClassType {

	public ModelType(INode node, ITypeSystem model, ITypeFactory typeFactory) {
		super(node, model, typeFactory);
	}

	@Override
	public IImmutableList<IFunction> getFunctions() {
		final ImmutableArrayList.Builder<IFunction> builder = ImmutableArrayList.builder();
		builder.addAll(super.getFunctions());
		// A fresh instance on each call; instances are equal whenever the type system and executor
		// match.
		builder.add(new AllPackagesFunction(fTypeSystem, fInstanceJobExecutor));
		return builder.createCollection();
	}

	@Override
	public IImmutableList<IAttribute> getAttributes() {
		return ImmutableCollections.emptyList();
	}

	@Override
	public IImmutableList<IRelation> getToMeRelations() {
		return ImmutableCollections.emptyList();
	}

	@Override
	@CheckForNull
	public IFunction getFunction(INode id) {
		// The fixed ID is checked first, so only other ids reach the superclass lookup.
		if (AllPackagesFunction.ID.equals(id)) {
			return new AllPackagesFunction(fTypeSystem, fTypeFactory.getInstanceModelJobExecutor());
		} else {
			return super.getFunction(id);
		}
	}

}
