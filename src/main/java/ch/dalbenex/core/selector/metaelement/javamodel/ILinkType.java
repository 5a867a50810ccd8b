/*
 * Link type enumeration value with two cases, fix and bottom-up relative. A caller can test the
 * case with the is-methods, or dispatch on it through a visitor that either returns a value or
 * returns nothing.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnumValue;

public interface ILinkType extends IEnumValue {
  public static final INode TYPE_ID = new Resource("ccaae56f-03d3-11e1-aed6-23e6363ba8a2");

  public <R> R accept(final IValueVisitor<R> visitor);

  public void accept(final IValueVoidVisitor visitor);

  public boolean isFix();

  public boolean isBottomUpRelative();

  public interface IValueVisitor<R> {

    public R visitFix();

    public R visitBottomUpRelative();
  }

  public interface IValueVoidVisitor {

    public void visitFix();

    public void visitBottomUpRelative();
  }
}
