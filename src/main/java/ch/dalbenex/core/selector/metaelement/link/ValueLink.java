/*
 * Single-valued counterpart of ListLink: remembers one target as a position relative to a start
 * element and, on restore, resolves it again and sets the property. The restore-once rule comes
 * from AbstractLink.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.util.ParentPositionUtil;
import ch.dalbenex.util.ObjectUtil;

@SuppressWarnings("hiding")
public class ValueLink<P extends IParentElement> extends AbstractLink<P> implements IValueLink<P> {

    private final IProperty<P> fProperty;

    /**
     * Offset from fLinkStartElement; it is a primitive, so a null position must be excluded before
     * construction, as ParentLinkFactory does.
     */
    private final int fRelativePosition;

    public ValueLink(IProperty<P> property, IElement linkStartElement, int relativePosition, Class<P> parentType) {
        super(linkStartElement, parentType);
        fProperty = property;
        fRelativePosition = relativePosition;
    }

    @Override
    protected void doRestore() {
        // A null result from the lookup and cast is still written, which clears the property
        // instead of leaving its old value.
        P value = ObjectUtil.castOrNull(ParentPositionUtil.findParentByPosition(fLinkStartElement, fRelativePosition), fParentType);
        fProperty.set(value);
    }

    @Override
    @SuppressWarnings("restricted")
    public IProperty<P> getProperty() {
        return fProperty;
    }

    @SuppressWarnings("restricted")
    public int getRelativePosition() {
        return fRelativePosition;
    }

    @Override
    public <R> R accept(ILinkVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean isLinkRefEquals(ILink link2) {
        if (this == link2) {
            return true;
        }
        ValueLink<?> other = (ValueLink<?>) ObjectUtil.castOrNull(link2, ValueLink.class);
        if (other == null) {
            return false;
        }
        // Only the offset is compared, so links on different properties or start elements with the
        // same offset count as equal.
        if (getRelativePosition() == other.getRelativePosition()) {
            return true;
        }
        return false;
    }
}
