/*
 * Declares the editable selector token, which holds one instance token and an ordered list of
 * property tokens and lets callers edit both. Property tokens are inserted singly or in bulk ahead
 * of a given token, or removed singly or in bulk, and the list is read back as modifiable tokens.
 * Each mutator's return type is the selector interface itself, so edits can be chained.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IModifiableSelectorToken extends ISelectorToken, IModifiableElement, IModifiableInstanceToken {

  IModifiableInstanceToken getInstance();
  IModifiableSelectorToken setInstance(IInstanceToken instace);
  /**
   * The insertion point is given by beforeOrNull, which its annotation allows to be null.
   */
  IModifiableSelectorToken insertPropertyToken(IPropertyToken propertyToken, @CheckForNull IPropertyToken beforeOrNull);
  IModifiableSelectorToken insertAllPropertyToken(Iterable<? extends IPropertyToken> propertyTokens, @CheckForNull IPropertyToken beforeOrNull);
  IModifiableSelectorToken removePropertyToken(IPropertyToken propertyToken);
  IModifiableSelectorToken removeAllPropertyToken(Iterable<? extends IPropertyToken> propertyTokens);
  List<IModifiablePropertyToken> getPropertyTokens();
  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableSelectorToken> getFactory();

  Class<? extends IModifiableSelectorToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableSelectorToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableSelectorToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableSelectorToken type);

  }

}
