/*
 * Extends a class type so that named resources appear as functions, each wrapped in a
 * ResourceFunction bound to this type, alongside the inherited functions.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.ClassType;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;

import javax.annotation.CheckForNull;

public class ResourcesType extends ClassType {

	public ResourcesType(final INode node, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
		super(node, typeSystem, typeFactory);
	}

	@Override
	@CheckForNull
	public IFunction getFunction(final INode id) {
		// Inherited functions win on a matching id; any other id still gets a new
		// ResourceFunction, so every id yields a function.
		for (final IFunction inherited : super.getFunctions()) {
			if (inherited.getId().equals(id)) {
				return inherited;
			}
		}
		return new ResourceFunction(fTypeSystem, fTypeFactory.getTypeModelJobExecutor(), this, id);
	}

	@Override
	public IImmutableList<IFunction> getFunctions() {
		final ImmutableArrayList.Builder<IFunction> builder = ImmutableArrayList.builder();
		builder.addAll(super.getFunctions());
		// Adds one function per NamedResource instance, after the inherited ones; the list is
		// rebuilt on each call.
		for (final INode r : Select.instances(fTypeJobExecutor, CorePackage.NamedResource)) {
			builder.add(new ResourceFunction(fTypeSystem, fTypeJobExecutor, this, r));
		}
		return builder.createCollection();
	}
}
