/*
 * Empty base for the result-returning visitor interfaces declared per element type.
 */
package ch.dalbenex.core.selector.metaelement;

public interface ITypeVisitor<R>
{
}
