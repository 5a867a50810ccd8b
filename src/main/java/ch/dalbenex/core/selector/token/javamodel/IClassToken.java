/*
 * A simple type token adding selectClassRef; ClassToken reads it from ClassToken_classRef.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IClass;

public interface IClassToken extends ISimpleTypeToken {

	INode TYPE_ID = new Resource("7fd337b6-cd2b-11de-9f09-f31fded4c28c");

	IClass selectClassRef();

}
