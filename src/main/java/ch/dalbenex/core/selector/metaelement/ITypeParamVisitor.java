/*
 * Empty base for the parameterised visitor interfaces declared per element type.
 */
package ch.dalbenex.core.selector.metaelement;

public interface ITypeParamVisitor<P, R>
{
}
