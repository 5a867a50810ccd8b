/*
 * Builds the types and functions of a type system from meta-model nodes. createCached wraps
 * construction in a read job, so any caching of jobs by the instance executor can hand back one
 * factory per executor pair. createClassType and createFunction first try built-in choices and
 * then a factory aspect found through the type executor, and fall back to a plain class type or an
 * invalid function. Created types get this factory back, so they can ask it for further types.
 * Singletons registered beforehand take precedence over every other way of building a class type.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectUniqueResourceAspectImpl;
import ch.dalbenex.core.selector.IFunctionClassFactoryAspect;
import ch.dalbenex.core.selector.ITypeClassFactoryAspect;
import ch.dalbenex.core.selector.type.javamodel.IJavaFunction;
import ch.dalbenex.core.selector.type.javamodel.IJavaListFunction;
import ch.dalbenex.core.selector.type.javamodel.ISelectorFunction;
import ch.dalbenex.core.selector.type.javamodel.ITemplateLineFunction;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.jcip.annotations.ThreadSafe;

/**
 * Creates the types and functions of a type system. Classes and functions may bring their own implementation
 * through an {@link ITypeClassFactoryAspect} or an {@link IFunctionClassFactoryAspect}.
 */
@ThreadSafe
public class AspectTypeFactory implements ITypeFactory {

	/**
	 * Read job whose equality depends only on the two executors, so two jobs built for the same
	 * pair compare equal and hash alike.
	 */
	private static class CreateTypeFactoryJob extends ReadJobNonNull<ITypeFactory> {

		private final IReadJobExecutor fTypeJobExecutor;
		private final IReadJobExecutor fInstanceJobExecutor;

		CreateTypeFactoryJob(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
			// Passes true to ReadJobNonNull; the flag's meaning is defined there.
			super(true);
			fTypeJobExecutor = typeJobExecutor;
			fInstanceJobExecutor = instanceJobExecutor;
		}

		@Override
		protected ITypeFactory doExecuteOn(final ISelectable selectable) {
			return new AspectTypeFactory(fTypeJobExecutor, fInstanceJobExecutor);
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			// Seeding the hash with the job class keeps it apart from other jobs that hash the
			// same executors.
			int result = getClass().hashCode();
			result = prime * result + fTypeJobExecutor.hashCode();
			result = prime * result + fInstanceJobExecutor.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			final CreateTypeFactoryJob other = (CreateTypeFactoryJob) obj;
			return fTypeJobExecutor.equals(other.fTypeJobExecutor) && fInstanceJobExecutor.equals(other.fInstanceJobExecutor);
		}
	}

	private final IReadJobExecutor fTypeJobExecutor;

	private final IReadJobExecutor fInstanceJobExecutor;

	/**
	 * Class types registered by id; each one overrides aspect lookup and the default ClassType for
	 * that id. The map's concurrency matches the class's thread-safety annotation, and as a
	 * ConcurrentHashMap it rejects null ids and values.
	 */
	private final Map<INode, IClassType> fSingletons = new ConcurrentHashMap<>();

	protected AspectTypeFactory(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
		fTypeJobExecutor = typeJobExecutor;
		fInstanceJobExecutor = instanceJobExecutor;
	}

	/**
	 * Runs the creation job on the instance executor and returns its result, which may come from
	 * that executor rather than from a fresh construction.
	 */
	public static ITypeFactory createCached(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
		return instanceJobExecutor.execute(new CreateTypeFactoryJob(typeJobExecutor, instanceJobExecutor));
	}

	@Override
	public IReadJobExecutor getTypeModelJobExecutor() {
		return fTypeJobExecutor;
	}

	@Override
	public IReadJobExecutor getInstanceModelJobExecutor() {
		return fInstanceJobExecutor;
	}

	@Override
	public void registerSingleton(final IClassType singleton) {
		// Registering a second singleton with the same id replaces the first.
		fSingletons.put(singleton.getId(), singleton);
	}

	@Override
	public IClassType createClassType(final ITypeSystem typeSystem, final INode classTypeId) {
		// A registered singleton is returned before any aspect lookup takes place.
		final IClassType singleton = fSingletons.get(classTypeId);
		if (singleton != null) {
			return singleton;
		}
		// Looks for a unique ITypeClassFactoryAspect attached to the class node itself, queried
		// through the type model.
		final ITypeClassFactoryAspect factoryAspect = Select.aspect(fTypeJobExecutor,
				SelectUniqueResourceAspectImpl.onResource(classTypeId, ITypeClassFactoryAspect.class));
		if (factoryAspect != null) {
			return factoryAspect.createType(classTypeId, typeSystem, this);
		}
		// Without a singleton or an aspect, the class gets the generic ClassType.
		return new ClassType(classTypeId, typeSystem, this);
	}

	@Override
	public IRangeType createRangeType(final ITypeSystem typeSystem, final INode rangeTypeId) {
		return new RangeType(rangeTypeId, typeSystem, this);
	}

	@Override
	public ISimpleTypeVariable createTypeVariable(final ITypeSystem typeSystem, final INode typeVariableId) {
		// Unlike the other types, a type variable receives the type executor rather than this
		// factory.
		return new SimpleTypeVariable(typeVariableId, typeSystem, fTypeJobExecutor);
	}

	@Override
	public ILiteralType createLiteralType(final ITypeSystem typeSystem, final INode literalTypeId) {
		return new LiteralType(literalTypeId, typeSystem, this);
	}

	@Override
	public IFunction createFunction(final ITypeSystem typeSystem, final INode functionId) {
		// The kind checks run in a fixed order, so a node that is a type of several of these kinds
		// gets the first match.
		if (Select.isTypeOf(fTypeJobExecutor, functionId, ISelectorFunction.TYPE_ID)) {
			return new SelectorFunction(functionId, typeSystem, this);
		}
		if (Select.isTypeOf(fTypeJobExecutor, functionId, ITemplateLineFunction.TYPE_ID)) {
			return new TemplateLineFunction(functionId, typeSystem, this);
		}
		if (Select.isTypeOf(fTypeJobExecutor, functionId, IJavaFunction.TYPE_ID)) {
			return new JavaFunction(functionId, typeSystem, this, typeSystem.getExtensionProvider());
		}
		if (Select.isTypeOf(fTypeJobExecutor, functionId, IJavaListFunction.TYPE_ID)) {
			return new JavaListFunction(functionId, typeSystem, this, typeSystem.getExtensionProvider());
		}
		// For other function kinds, an IFunctionClassFactoryAspect found for the function node
		// decides the implementation.
		final IFunctionClassFactoryAspect factoryAspect = Select.aspect(fTypeJobExecutor,
				SelectUniqueResourceAspectImpl.forResource(fTypeJobExecutor, functionId, IFunctionClassFactoryAspect.class));
		if (factoryAspect != null) {
			return factoryAspect.createFunction(functionId, typeSystem, this);
		}
		// With no matching kind and no aspect, the function is represented as invalid rather than
		// as null.
		return new InvalidFunction(functionId, typeSystem, this);
	}

	@Override
	public int hashCode() {
		// Combines the same two executors that equals compares, keeping hashCode consistent with
		// equals.
		return 31 * fTypeJobExecutor.hashCode() + fInstanceJobExecutor.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final AspectTypeFactory other = (AspectTypeFactory) obj;
		return fTypeJobExecutor.equals(other.fTypeJobExecutor) && fInstanceJobExecutor.equals(other.fInstanceJobExecutor);
	}
}
