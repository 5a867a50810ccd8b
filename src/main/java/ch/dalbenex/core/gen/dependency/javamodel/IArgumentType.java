/*
 * Describes one value kind from a fixed set, as an enum value with a Java name. Callers can either
 * test the is-predicates or pass a visitor to accept. IValueVisitor is used when a result is
 * wanted, and IValueVoidVisitor when only side effects matter.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnumValue;

public interface IArgumentType extends IEnumValue {

  INode TYPE_ID = new Resource("a354f9cb-d66d-11e1-a72c-6d62dfcfcf88");

  String selectJavaName();

  <R> R accept(final IValueVisitor<R> visitor);

  void accept(final IValueVoidVisitor visitor);

  boolean isBoolean();

  boolean isChar();

  boolean isString();

  boolean isINode();

  boolean isINodeId();

  boolean isPackagedResource();

  boolean isIResourceScope();

  boolean isPackage();

  boolean isIUnOrderedSet_INode();

  boolean isIterable_INode();

  boolean isIElement();

  boolean isVoid();

  /**
   * Both visitor interfaces list the same twelve kinds as the is-predicates, so a new kind must be
   * added to all three lists.
   */
  public static interface IValueVisitor<R> {

    R visitBoolean();

    R visitChar();

    R visitString();

    R visitINode();

    R visitINodeId();

    R visitPackagedResource();

    R visitIResourceScope();

    R visitPackage();

    R visitIUnOrderedSet_INode();

    R visitIterable_INode();

    R visitIElement();

    R visitVoid();

  }

  public static interface IValueVoidVisitor {

    void visitBoolean();

    void visitChar();

    void visitString();

    void visitINode();

    void visitINodeId();

    void visitPackagedResource();

    void visitIResourceScope();

    void visitPackage();

    void visitIUnOrderedSet_INode();

    void visitIterable_INode();

    void visitIElement();

    void visitVoid();

  }

}
