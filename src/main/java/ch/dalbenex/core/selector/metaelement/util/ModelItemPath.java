/*
 * Records where a child element sits as a chain of index steps down from its root, so that the
 * element can be found again in the same or another root resource. The constructor walks parent
 * links upward to build nested SubItem steps. getItem walks those steps down from a given root,
 * then caches the result together with that root.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.Reference;

import java.io.Serializable;
import java.util.List;

import javax.annotation.CheckForNull;

public class ModelItemPath implements IModelItemPath {

	private static final long serialVersionUID = -4090283287903014783L;

	@CheckForNull
	private transient IRootResource fRootResource;

	@CheckForNull
	private transient IChild fItemRef;

	@CheckForNull
	private final IPathItem<IParentElement> fPath;

	public interface IModelItemPathFactory {

		public static final IModelItemPathFactory DEFAULT = new Default();

		IModelItemPath create(IModelTool modelTool, IChild element);

		public static final class Default implements IModelItemPathFactory {

			private Default() {
				// singleton
			}

			@Override
			public IModelItemPath create(IModelTool modelTool, IChild element) {
				return new ModelItemPath(modelTool, element);
			}
		}
	}

	public static interface IPathItem<T extends IParentElement> extends Serializable {

		public boolean find(T context, Reference<IChild> reference);
	}

	public static abstract class Index<T extends IParentElement> implements IPathItem<T> {

		private static final long serialVersionUID = -320261481549291302L;

		private final int fIndex;

		public Index(int index) {
			// indexOf yields -1 when the item is not among its parent's elements, so a step can't
			// be built for an item its parent doesn't list.
			Assert.assertFalse("wrong index", index == -1);
			fIndex = index;
		}

		public int getIndex() {
			return fIndex;
		}

	}

	@CheckForNull
	private static <T extends IChild> T findItems(IParentElement context, Index<IParentElement> index, Class<T> clazz) {
		List<? extends IElement> allItems = context.getAllElements();
		if (index.getIndex() >= allItems.size()) {
			return null;
		}
		IElement item = allItems.get(index.getIndex());
		if (!clazz.isInstance(item)) {
			return null;
		}
		return clazz.cast(item);
	}

	public static class SubItem extends Index<IParentElement> {

		private static final long serialVersionUID = 1780477239579713636L;

		@CheckForNull
		private final IPathItem<IParentElement> fChildPath;

		public SubItem(IChild item, @CheckForNull IPathItem<IParentElement> childPath) {
			super(item.getParent().getAllElements().indexOf(item));
			fChildPath = childPath;
		}

		@Override
		public boolean find(final IParentElement parent, Reference<IChild> result) {
			final IChild subElement = findItems(parent, this, IChild.class);
			if (subElement == null) {
				result.set(parent);
				return false;
			}
			if (fChildPath == null) {
				result.set(subElement);
				return true;
			}
			if (subElement instanceof IParentElement) {
				return fChildPath.find((IParentElement) subElement, result);
			}
			result.set(subElement);
			return false;
		}
	}

	public ModelItemPath(IModelTool modelTool, IChild element) {
		fRootResource = ObjectUtil.checkForNull(modelTool.findParent(element, IRootResource.class));
		fItemRef = element;
		fPath = createPath(element);
	}

	@CheckForNull
	private static IPathItem<IParentElement> createPath(IChild element) {
		IChild currentElement = element;
		IChild currentParent = element.getParentOrNull();
		IPathItem<IParentElement> resultPath = null;
		while (currentParent != null) {
			resultPath = new SubItem(currentElement, resultPath);
			currentElement = currentParent;
			currentParent = currentElement.getParentOrNull();
		}
		return resultPath;
	}

	@Override
	@CheckForNull
	public IChild getItem(IRootResource rootResource) {
		// The transient fields are null after deserialization, so equals fails and a fresh lookup
		// runs; a lookup also runs when the cached item is no longer connected.
		if (!rootResource.equals(fRootResource) || fItemRef != null && !fItemRef.getInternal().isConnected()) {
			fRootResource = rootResource;
			fItemRef = findItem(rootResource);
		}
		return fItemRef;
	}

	@CheckForNull
	private IChild findItem(IRootResource rootResource) {
		if (fPath == null) {
			return null;
		}
		Reference<IChild> result = Reference.<IChild> create();
		// A partial result from a failed walk is dropped, so callers see only null.
		boolean found = fPath.find(rootResource, result);
		return found ? result.get() : null;
	}

	@CheckForNull
	public static IModelItemPath createOrNull(IModelTool modelTool, @CheckForNull IChild element, IModelItemPathFactory modelItemPathFactory) {
		if (element == null) {
			return null;
		}

		return modelItemPathFactory.create(modelTool, element);
	}

	@CheckForNull
	public static <T> T getItem(@CheckForNull IModelItemPath itemPath, IRootResource rootResource, Class<T> clazz) {
		if (itemPath == null) {
			return null;
		}

		IChild item = itemPath.getItem(rootResource);
		return ObjectUtil.castOrNull(item, clazz);
	}
}
