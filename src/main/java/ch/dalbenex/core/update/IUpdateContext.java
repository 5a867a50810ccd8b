/*
 * Declares a callback for update code that asks for one node to be picked from a node set, shown
 * with a title and message; the annotation allows a null result.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;

import javax.annotation.CheckForNull;

public interface IUpdateContext
{
    @CheckForNull
    INode showNodeSelection(ISelectable selectable, INodeSet nodes, String title, String message);

}
