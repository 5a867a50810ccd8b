/*
 * Contract shared by all links: restoreLink writes the remembered target back into its property,
 * accept dispatches to a visitor over the four concrete link kinds, and isLinkRefEquals compares
 * what two links refer to.
 */
package ch.dalbenex.core.selector.metaelement.link;

@SuppressWarnings("hiding")
public interface ILink {
    void restoreLink();

    <R> R accept(ILinkVisitor<R> visitor);

    boolean isLinkRefEquals(ILink link2);

    public interface ILinkVisitor<R> {
        R visit(ListLink<?> listLink);

        R visit(ValueLink<?> valueLink);

        R visit(FixedLinkFactory.FixedListLink<?> fixedListLink);

        R visit(FixedLinkFactory.FixedValueLink<?> fixedValueLink);
    }
}
