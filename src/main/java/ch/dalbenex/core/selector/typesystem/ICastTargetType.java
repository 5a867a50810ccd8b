package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;

import javax.annotation.CheckForNull;

/**
 * A class type, a literal type or a range type. These types know
 * how a INode can be checked for having the right IType.
 */
public interface ICastTargetType extends ISimpleType {

  public @CheckForNull INode castOrNull(@CheckForNull INode instance) throws EvaluationException;

  boolean isInstanceOf(@CheckForNull INode instance) throws EvaluationException;
}
