/*
 * Package-private interface that adds nothing to the context dependency listener it extends.
 */
package ch.dalbenex.core.dependency;

interface IInterDependencyListener extends IContextDependencyListener {
}
