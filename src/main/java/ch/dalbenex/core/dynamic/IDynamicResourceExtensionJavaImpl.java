/*
 * Declares an empty marker interface with no methods or constants.
 */
package ch.dalbenex.core.dynamic;

public interface IDynamicResourceExtensionJavaImpl {
}
