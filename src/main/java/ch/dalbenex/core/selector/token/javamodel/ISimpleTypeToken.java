/*
 * A type token that is also an id token; class, literal and range tokens extend it.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ISimpleTypeToken extends ITypeToken, IIdToken {

	INode TYPE_ID = new Resource("398834eb-995d-11df-baba-07117b424c2d");
}
