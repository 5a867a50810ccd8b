/*
 * Declares a lookup that returns an extension of a requested type for a given object, or null when
 * there is none. A per-thread holder stores the provider that is currently active.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.util.GCThreadLocal;

import javax.annotation.CheckForNull;

public interface IExtensionProvider {
	GCThreadLocal<IExtensionProvider> sCurrentExtensionProvider = new GCThreadLocal<>();

	/**
	 * This fallback provider answers every request with null, so callers must still handle the
	 * absent case.
	 */
	final static IExtensionProvider DUMMY = new IExtensionProvider() {
		@Override
		public <I> I getExtension(Object thisObject, Class<I> extension) {
			return null;
		}
	};

	@CheckForNull
	public <I> I getExtension(Object thisObject, Class<I> extension);
}
