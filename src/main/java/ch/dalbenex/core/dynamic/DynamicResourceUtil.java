package ch.dalbenex.core.dynamic;

import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Utility class for checking and converting {@link IDynamicResource}'s.
 *
 */
public final class DynamicResourceUtil {

	private DynamicResourceUtil() {
		// private
	}

	/**
	 * Convenient execution method for {@link IDynamicResource}'s. If the
	 * resource is not null, the Call will be executed.
	 *
	 * @param resource
	 *            A resource or null.
	 * @param executable
	 *            Callback.
	 * @return The executed call. R
	 */
	@CheckForNull
	public static <E, R> R forNonNull(@CheckForNull final E resource, final ICall<E, R> executable) {
		if (resource == null) {
			return null;
		}
		return executable.execute(resource);
	}

	/**
	 * Executes a {@link ICall} on a list of resources.
	 *
	 * @param <R>
	 *            List result.
	 * @param list
	 *            A list of resources
	 * @param exectable
	 *            Callback.
	 * @return A list of all callback results.
	 */
	public static <E, R> List<R> forEach(final List<? extends E> list, final ICall<E, R> exectable) {
		final List<R> resultList = new ArrayList<>();
		for (final E element : list) {
			resultList.add(exectable.execute(element));
		}
		return resultList;
	}

	/**
	 * Executes a {@link ICall} on a list of resources. This is similiar to
	 * forEach but allows the calls to return lists. The returned list of all
	 * lists is flattened and merged into a single result list.
	 *
	 * @param list
	 *            A list of resources.
	 * @param exectable
	 *            The callback.
	 * @return One result list, merged from the execution results.
	 */
	public static <E, R> List<R> forEachFlat(final List<? extends E> list, final ICall<E, List<? extends R>> exectable) {
		final List<R> resultList = new ArrayList<>();
		for (final E element : list) {
			resultList.addAll(exectable.execute(element));
		}
		return resultList;
	}

	/**
	 * Helper call
	 *
	 * @param <E>
	 *            resource
	 * @param <R>
	 *            Call result.
	 */
	public interface ICall<E, R> {
		R execute(final E resource);
	}

	/**
	 * Returns a sorted list version of the given {@link Iterable}. The
	 * original list will not be modifed but a new instance of list will be
	 * returned.
	 *
	 * @param list
	 *            The list which will be sorted.
	 * @return The new sorted instance.
	 */
	public static <T extends IDynamicResource> List<T> asSortedList(final Iterable<T> list) {
		return CollectionUtil.asSortedList(list, DynamicResourceComparator.INSTANCE);
	}

	/**
	 * Looks up the extension of the current extension provider, or returns the
	 * default implementation if no provider is set.
	 */
	public static <I extends IDynamicResourceExtensionJavaImpl> I invoke(final Class<I> interface_, final I defaultImpl,
			final Object resource) {
		final IExtensionProvider extensionMap = IExtensionProvider.sCurrentExtensionProvider.get();
		if (extensionMap == null) {
			return defaultImpl;
		}
		return extensionMap.getExtension(resource, interface_);
	}
}
