/*
 * Provides a class type that adds, on top of its inherited functions, one instances function for
 * every class type known to the type system. getFunction treats any id that is typed as
 * CorePackage.Class as a request for that class's instances function, and defers to the superclass
 * otherwise.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.ClassType;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;

import javax.annotation.CheckForNull;

public class InstancesType extends ClassType {

	public InstancesType(INode node, ITypeSystem typeSystem, ITypeFactory typeFactory) {
		super(node, typeSystem, typeFactory);
	}

	@Override
	@CheckForNull
	public IFunction getFunction(INode id) {
		// Each lookup creates a new function, and repeated lookups compare equal only because
		// equality is by field values.
		if (Select.isTypeOf(fTypeJobExecutor, id, CorePackage.Class)) {
			return new InstancesFunction(fTypeSystem, fTypeFactory.getInstanceModelJobExecutor(), this, fTypeSystem.resolveClassType(id));
		} else {
			return super.getFunction(id);
		}
	}

	@Override
	public IImmutableList<IFunction> getFunctions() {
		final ImmutableArrayList.Builder<IFunction> builder = ImmutableArrayList.builder();
		builder.addAll(super.getFunctions());
		// One function per class type, in the order getAllClassTypes returns them.
		for (IClassType clazz : fTypeSystem.getAllClassTypes()) {
			builder.add(new InstancesFunction(fTypeSystem, fInstanceJobExecutor, this, clazz));
		}
		return builder.createCollection();
	}
}
