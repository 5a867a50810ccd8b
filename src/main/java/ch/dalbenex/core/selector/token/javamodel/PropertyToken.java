/*
 * Gives a reverse lookup from a property to the IPropertyToken resources that reference it through
 * PropertyToken_propertyRef. The abstract class with a private constructor is never instantiated.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class PropertyToken extends DynamicResource implements IPropertyToken {


  private PropertyToken() {
    super(IPropertyToken.TYPE_ID);
  }


  public static List<IPropertyToken> selectToMePropertyRef(IProperty object) {
    return _getToMeList(object.getRepository(), IPropertyToken.class, TokenPackage.PropertyToken_propertyRef, object.getResource());
  }


}
