/*
 * Groups the link selector function types. ILinkSelectorFunctions declares
 * evaluateSelectorRelation under a fixed method id, ILinkSelectorFunctionsImpl marks the Java
 * implementation side, and LinkSelectorFunctionsImpl is a single instance exposed through
 * INSTANCE.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.dynamic.IDynamicResourceExtension;
import ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl;
import ch.dalbenex.core.javamodel.IAbstractType;

public class SelectorFunctions {

	public static class LinkSelectorFunctions {
		
		/**
		 * The private constructor blocks instantiation.
		 */
		private LinkSelectorFunctions() {
		}
	}
	
	public static class LinkSelectorFunctionsImpl implements ILinkSelectorFunctionsImpl {

		public static final ILinkSelectorFunctionsImpl INSTANCE = new LinkSelectorFunctionsImpl();

		private LinkSelectorFunctionsImpl() {
			
		}
	}
	
	public static interface ILinkSelectorFunctions extends IDynamicResourceExtension {
		@MethodId("237be268-aafb-11e1-b97e-d78bbacf2c26")
		IAbstractType evaluateSelectorRelation();
	}
	
	public static interface ILinkSelectorFunctionsImpl extends IDynamicResourceExtensionJavaImpl {
	}
}
