/*
 * Identifies elements by subtree content for identity-based collections: equality uses
 * subTreeEquals, while the hash is the element's plain hashCode.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.ObjectUtil;

public class SubTreeEqualsComparator<T extends IElement> implements IIdentificator<T> {

    /**
     * It holds no state, so one instance is cast to serve every element type.
     */
    private static final SubTreeEqualsComparator<?> INSTANCE = new SubTreeEqualsComparator<>();

    protected SubTreeEqualsComparator() {
    }

    public static <T extends IElement> IIdentificator<T> instance() {
        return ObjectUtil.castIgnoreWarning(INSTANCE);
    }

    @Override
    public boolean equals(T object1, T object2) {
        return object1.subTreeEquals(object2);
    }

    @Override
    public int hashCode(T object) {
        return object.hashCode();
    }

}
