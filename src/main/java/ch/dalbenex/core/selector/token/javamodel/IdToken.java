/*
 * Offers a reverse lookup from a resource to the IIdToken resources that point at it through the
 * IdToken_idRef key. The class itself is never instantiated.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class IdToken extends DynamicResource implements IIdToken {


  /**
   * A private constructor on an abstract class blocks both instances and outside subclasses.
   */
  private IdToken() {
    super(IIdToken.TYPE_ID);
  }


  public static List<IIdToken> selectToMeIdRef(IResource object) {
    return _getToMeList(object.getRepository(), IIdToken.class, TokenPackage.IdToken_idRef, object.getResource());
  }


}
