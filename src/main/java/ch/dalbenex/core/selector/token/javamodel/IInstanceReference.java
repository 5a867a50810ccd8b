/*
 * A token pointing at one instance token; cast, function and selector tokens extend it.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IInstanceReference extends IToken {

	INode TYPE_ID = new Resource("469083f7-fec2-11de-b623-05edcc99ed4a");

	IInstanceToken selectInstance();

}
