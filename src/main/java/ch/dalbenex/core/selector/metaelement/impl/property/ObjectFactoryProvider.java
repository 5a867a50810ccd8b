/*
 * Supplies the factories that convert between the nodes stored in a package and the Java values
 * held in model properties, in both directions. "Own" factories treat the value as owned by the
 * property: NodeOwnFactory removes the node through a DisposeResourceInPackage write job, and
 * ModifiableElementOwnFactory creates, disconnects and reparents the element itself. The "use-ref"
 * factories only reference their values, so AbstractUseRefFactory turns dispose, disposed and
 * parent updates into fixed no-ops. AttributeFactory maps attribute values to literal nodes
 * through a literal aspect that it looks up once, at construction. Factories built from equal
 * arguments compare equal through equals and hashCode.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.model.aspects.impl.IGenericLiteralAspect;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class ObjectFactoryProvider implements IObjectFactoryProvider {
	
	/**
	 * The value is the node itself and also serves as its id, so reading is only a checked cast: a
	 * node of another type makes Class.cast throw ClassCastException.
	 */
	public static final class NodeOwnFactory<T extends INode> implements IObjectFactory<T> {
		
		private final Class<T> fType;

		private NodeOwnFactory(Class<T> type) {
			fType = type;
		}

		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			return fType.cast(object);
		}

		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			return fType.cast(object);
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			return value;
		}

		@Override
		public void disposeObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			// Removal is handed to the write executor as a job instead of being done directly on
			// the node.
			writeJobExecutor.execute(new DisposeResourceInPackage(package_, value));
		}

		@Override
		public void disposedObject(IReadJobExecutor readJobExecutor, Package package_, T value) {
		}

		@Override
		public void updateParentIfInvalid(IModifiableElement parent, T value) {
		}

		@Override
		public INode getObjectId(T element) {
			return element;
		}

		/**
		 * Only fType contributes, which matches the one field that equals compares.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fType.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// An exact class check, not instanceof, so a factory of a different class is never
			// equal even when it has the same fType.
			if (getClass() != obj.getClass()) {
				return false;
			}
			NodeOwnFactory<?> other = (NodeOwnFactory<?>) obj;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}
	}
	
	
	
	/**
	 * Same cast-based mapping as NodeOwnFactory, but the inherited dispose methods do nothing, so
	 * dropping a referenced node from a property leaves the node in the package.
	 */
	public static final class NodeUseRefFactory<T extends INode> extends AbstractUseRefFactory<T> {
		
		private final Class<T> fType;

		private NodeUseRefFactory(Class<T> type) {
			fType = type;
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			return value;
		}

		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			return fType.cast(object);
		}

		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			return fType.cast(object);
		}

		@Override
		public INode getObjectId(T element) {
			return element;
		}

		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fType.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			NodeUseRefFactory<?> other = (NodeUseRefFactory<?>) obj;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}
	}
	
	

	/**
	 * Wraps nodes in model elements through the model factory; createObjectFromStatement passes
	 * false and createdObjectFromStatement passes true as the last argument, and either may return
	 * null.
	 */
	public static final class ModifiableElementOwnFactory<T extends IModifiableElement> implements IObjectFactory<T> {
		
		private final IAsModelElementFactory fModelFactory;
		private final IModel fModel;
		private final Class<T> fType;

		private ModifiableElementOwnFactory(IModel model, IAsModelElementFactory modelFactory, Class<T> type) {
			fModelFactory = modelFactory;
			fModel = model;
			fType = type;
		}

		@CheckForNull
		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			return fModelFactory.getOrCreateElement(fModel, object, fType, false);
		}

		@CheckForNull
		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			return fModelFactory.getOrCreateElement(fModel, object, fType, true);
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			// The element's resource is created and connected first; only then is its element id
			// returned as the node that stands for the value.
			value.getInternal().createAndConnect(writeJobExecutor, package_);
			return value.getElementId();
		}

		@Override
		public void disposeObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			value.getInternal().disconnectAndDispose(writeJobExecutor, package_);
		}

		@Override
		public void disposedObject(IReadJobExecutor readJobExecutor, Package package_, T value) {
			// If the element's node is still found in the package, the element stays connected; it
			// is disconnected only when the node is gone or when the lookup throws
			// UnknownScopeException.
			try {
				if (Select.exists(readJobExecutor, package_, value.getElementId())) {
					return;
				}
			} catch (UnknownScopeException e) {
				// Fall-Through
			}
			value.getInternal().disconnect();
		}

		@Override
		public void updateParentIfInvalid(IModifiableElement parent, T value) {
			// An element that already has this parent is left alone; otherwise its parent is reset
			// to the given one.
			if (ObjectUtil.objectEquals(parent, value.getParentOrNull())) {
				return;
			}
			value.getInternal().setParent(parent);
		}

		@Override
		public INode getObjectId(T element) {
			return element.getElementId();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Combines model, model factory and type with the multiplier 31, which are the same
			// three fields that equals compares.
			result = prime * result + fModel.hashCode();
			result = prime * result + fModelFactory.hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ModifiableElementOwnFactory<?> other = (ModifiableElementOwnFactory<?>) obj;
			if (!fModel.equals(other.fModel)) {
				return false;
			}
			if (!fModelFactory.equals(other.fModelFactory)) {
				return false;
			}
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}
	}
	
	
	/**
	 * Uses the same element lookup as the owning variant, but createResourceFromObject creates
	 * nothing and only returns the existing element id, and disposal does nothing.
	 */
	public static final class ModifiableElementUseRefFactory<T extends IModifiableElement> extends AbstractUseRefFactory<T> {

		private final IModel fModel;
		private final IAsModelElementFactory fModelFactory;
		private final Class<T> fType;

		private ModifiableElementUseRefFactory(IModel model, IAsModelElementFactory modelFactory, Class<T> type) {
			fModel = model;
			fModelFactory = modelFactory;
			fType = type;
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			return value.getElementId();
		}

		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			return fModelFactory.getOrCreateElement(fModel, object, fType, false);
		}

		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			return fModelFactory.getOrCreateElement(fModel, object, fType, true);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fModel.hashCode();
			result = prime * result + fModelFactory.hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ModifiableElementUseRefFactory<?> other = (ModifiableElementUseRefFactory<?>) obj;
			if (!fModel.equals(other.fModel)) {
				return false;
			}
			if (!fModelFactory.equals(other.fModelFactory)) {
				return false;
			}
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}

		@Override
		public INode getObjectId(T element) {
			return element.getElementId();
		}
	}

	
	/**
	 * Maps nodes to enum constants, and constants back to their ids, through the IElementEnum
	 * methods.
	 */
	public static final class EnumUseRefFactory<T extends Enum<T> & IElementEnum<T>> extends AbstractUseRefFactory<T> {

		private final Class<T> fType;
		private final T fFirstEnumValue;

		private EnumUseRefFactory(Class<T> type) {
			fType = type;
			// The first constant is kept only as a receiver for getEnumValueById; an enum type
			// with no constants throws ArrayIndexOutOfBoundsException here, when the factory is
			// built.
			fFirstEnumValue = fType.getEnumConstants()[0];
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			return value.getId();
		}

		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			return fFirstEnumValue.getEnumValueById(object);
		}

		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			return fFirstEnumValue.getEnumValueById(object);
		}

		@Override
		public INode getObjectId(T element) {
			return element.getId();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fType.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			EnumUseRefFactory<?> other = (EnumUseRefFactory<?>) obj;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}
		
	}
	
	
	
	/**
	 * The no-op dispose, disposed and parent-update methods are final, so no use-ref subclass can
	 * dispose or reparent the values it references.
	 */
	public abstract static class AbstractUseRefFactory<T> implements IObjectFactory<T> {
		@Override
		public final void disposeObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
		}

		@Override
		public final void disposedObject(IReadJobExecutor readJobExecutor, Package package_, T value) {
		}

		@Override
		public final void updateParentIfInvalid(IModifiableElement parent, T value) {
		}
	}

	/**
	 * Converts attribute values to literal nodes and back; it holds the read executor that all
	 * later reads use.
	 */
	public static final class AttributeFactory<T> extends AbstractUseRefFactory<T> {
		
		private final IReadJobExecutor fReadJobExecutor;
		@CheckForNull
		private final IGenericLiteralAspect<T> fLiteralAspect;

		private AttributeFactory(IReadJobExecutor readJobExecutor, Class<T> type, INode attributeId) {
			fReadJobExecutor = readJobExecutor;
			// The aspect is kept only if its value type equals the requested class exactly. For
			// example, a request for Integer.class against an aspect that reports Long leaves
			// fLiteralAspect null.
			IGenericLiteralAspect<?> genericLiteralAspect = JavaTypeUtil
					.getGenericLiteralAspectForAttributeOrNull(readJobExecutor, attributeId);
			fLiteralAspect = genericLiteralAspect != null && genericLiteralAspect.getValueType().equals(type)
					? ObjectUtil.castIgnoreWarning(genericLiteralAspect)
					: null;
		}

		@Override
		public INode createResourceFromObject(IModelWriteJobExecutor writeJobExecutor, Package package_, T value) {
			// Without an aspect, the value is written as a Literal of its toString(), so a null
			// value throws NullPointerException here.
			if (fLiteralAspect == null) {
				return new Literal(value.toString());
			}
			return fLiteralAspect.create(value);
		}

		@Override
		public T createObjectFromStatement(Package package_, INode object) {
			// Without an aspect, reading always yields null, so values written as toString
			// literals cannot be read back through this factory.
			if (fLiteralAspect == null) {
				return null;
			}
			// Reads with the executor captured at construction, in the scope of the given package.
			return fLiteralAspect.getValue(fReadJobExecutor, package_.getScope(), object);
		}

		@Override
		public T createdObjectFromStatement(Package package_, INode object) {
			if (fLiteralAspect == null) {
				return null;
			}
			return fLiteralAspect.getValue(fReadJobExecutor, package_.getScope(), object);
		}

		@Override
		public INode getObjectId(T element) {
			// Builds the id the same way createResourceFromObject builds the resource, so a
			// value's id and its written node are formed alike.
			if (fLiteralAspect == null) {
				return new Literal(element.toString());
			}
			return fLiteralAspect.create(element);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A missing aspect contributes 0, matching the null-aware comparison in equals.
			result = prime * result + ((fLiteralAspect == null) ? 0 : fLiteralAspect.hashCode());
			result = prime * result + fReadJobExecutor.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			AttributeFactory<?> other = (AttributeFactory<?>) obj;
			if (fLiteralAspect == null) {
				if (other.fLiteralAspect != null) {
					return false;
				}
			} else if (!fLiteralAspect.equals(other.fLiteralAspect)) {
				return false;
			}
			if (!fReadJobExecutor.equals(other.fReadJobExecutor)) {
				return false;
			}
			return true;
		}
	}
	

	/**
	 * The private constructor makes this the only provider; each create method still returns a new
	 * factory on every call.
	 */
	public static final ObjectFactoryProvider INSTANCE = new ObjectFactoryProvider();

	private ObjectFactoryProvider() {
	}
	
	/**
	 * The aspect lookup runs once in the constructor, so a factory keeps the aspect it found even
	 * if the attribute's aspect changes later.
	 */
	@Override
	public <T> AttributeFactory<T> createAttributeFactory(IReadJobExecutor readJobExecutor, Class<T> type, INode attributeId) {
		return new AttributeFactory<T>(readJobExecutor, type, attributeId);
	}

	@Override
	public <T extends Enum<T> & IElementEnum<T>> EnumUseRefFactory<T> createEnumUseRefFactory(Class<T> type) {
		return new EnumUseRefFactory<T>(type);
	}

	@Override
	public <T extends IModifiableElement> ModifiableElementUseRefFactory<T> createModifiableElementUseRefFactory(IModel model, IAsModelElementFactory modelFactory, Class<T> type) {
		return new ModifiableElementUseRefFactory<T>(model, modelFactory, type);
	}

	@Override
	public <T extends INode> NodeUseRefFactory<T> createNodeUseRefFactory(Class<T> type) {
		return new NodeUseRefFactory<T>(type);
	}

	@Override
	public <T extends IModifiableElement> ModifiableElementOwnFactory<T> createModifiableElementOwnFactory(IModel model, IAsModelElementFactory modelFactory,  Class<T> type) {
		return new ModifiableElementOwnFactory<T>(model, modelFactory, type);
	}

	@Override
	public <T extends INode> NodeOwnFactory<T> createNodeOwnFactory(Class<T> type) {
		return new NodeOwnFactory<T>(type);
	}
}
