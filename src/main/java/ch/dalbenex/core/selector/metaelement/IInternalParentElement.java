/*
 * Extends the internal element hooks with child insertion and removal; the before argument of
 * insert may be null.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IInternalParentElement extends IInternalElement {
	
	void insert(ch.dalbenex.core.selector.metaelement.IChild child, @CheckForNull ch.dalbenex.core.selector.metaelement.IChild before);
	
	void remove(ch.dalbenex.core.selector.metaelement.IChild child);
	
}
