/*
 * Declares a token interface extending IInstanceToken, with one fixed Resource node as its type
 * identifier.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ITypeToken extends IInstanceToken {


 /**
  * Interface fields are implicitly static, so every implementer shares this single node.
  */
 public final static INode TYPE_ID = new Resource("7e02d601-cd31-11de-9f09-f31fded4c28c");


}
