/*
 * Link that remembers list targets as positions relative to a start element; restoring looks each
 * position up again and writes the parents found into the list property. Positions that do not
 * resolve to an element of the parent type are dropped, so the restored list can be shorter than
 * the position list. The static restoreListProperty is also used by FixedListLink to overwrite a
 * list property in place.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.util.ParentPositionUtil;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("hiding")
public class ListLink<T extends IParentElement> extends AbstractLink<T> implements IListLink<T> {

    private final IListProperty<T> fListProperty;

    /**
     * One position per remembered target, in list order, measured from fLinkStartElement; the list
     * is stored as given.
     */
    private final List<Integer> fRelativePositions;

    public ListLink(IListProperty<T> listProperty, IElement newLinkStartElement, List<Integer> relativePositions, Class<T> parentType) {
        super(newLinkStartElement, parentType);
        fListProperty = listProperty;
        fRelativePositions = relativePositions;
    }

    @Override
    protected void doRestore() {
        List<T> values = getValues();
        restoreListProperty(fListProperty, values);
    }

    private List<T> getValues()  {
        List<T> values = new ArrayList<>();
        for (int relativePosition : fRelativePositions) {
            // A null result from the lookup and cast is skipped; for positions [1, 3] where only 1
            // resolves, the result holds one element.
            T value = ObjectUtil.castOrNull(ParentPositionUtil.findParentByPosition(fLinkStartElement, relativePosition), fParentType);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    @SuppressWarnings("restricted")
    public static <T> void restoreListProperty(IListProperty<T> listProperty, List<T> values) {
        // Slots below the current size are overwritten with set, later values go through
        // insert(value, null), and leftover slots are then removed; a property [a, b, c] restored
        // with [x, y] becomes [x, y, c] after the loop and [x, y] after the trim, while [a]
        // restored with [x, y, z] gets one set and two inserts.
        int index = 0;
        for (T value : values) {
            if (index < listProperty.size()) {
                listProperty.set(index, value);
            } else {
                listProperty.insert(value, null);
            }

            ++index;
        }
        // Remove surplus entries from the end so removal does not shift pending indices
        for (int removeIndex = listProperty.size() - 1; removeIndex >= index; --removeIndex) {
            listProperty.remove(removeIndex);
        }
    }

    
    @Override
    @SuppressWarnings("restricted")
    public IListProperty<T> getListProperty() {
        return fListProperty;
    }

    @SuppressWarnings("restricted")
    public List<Integer> getRelativePositions() {
        return fRelativePositions;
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
        ListLink<?> other = (ListLink<?>) ObjectUtil.castOrNull(link2, ListLink.class);
        if (other == null) {
            return false;
        }
        // Only the positions are compared, not the property or start element, so links on
        // different owners with the same offsets count as equal.
        return getRelativePositions().equals(other.getRelativePositions());
    }
}
