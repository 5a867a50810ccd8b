/*
 * Extends the index dependency factory with one method that creates a dependency for reading a
 * given element.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.selector.metaelement.IElement;

public interface IElementDependencyFactory extends IIndexDependencyFactory {

    IDependency createReadElementDependency(IElement element);

}
