/*
 * Runs property operations, with a commit flag, and is told of reads of list or single-value
 * properties of an element. compoundChange runs a Runnable as one grouped change.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IProperty;

public interface IPropertyOperationExecutor {

  void compoundChange(Runnable operation, boolean commit);

  void read(IElement object, IListProperty<?> property);

  void read(IElement object, IProperty<?> property);

  void execute(IPropertyOperation operation, boolean commit);

}
