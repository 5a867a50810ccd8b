/*
 * Wraps a dynamic resource as a list token whose state sits in two properties keyed by package
 * constants: one inner instance token and a typeOf class. Instances come from FACTORY, either from
 * the type id alone or together with a repository and resource. Setters return this so calls can
 * be chained, and accept walks both properties for a visitor. A static method goes the other way,
 * from an instance token to the list token that holds it as its inner token.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.token.TokenPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class ListToken extends DynamicResource implements IListToken {


  /**
   * Both factory methods pass the list-token type id, so a resource built either way carries the
   * same type.
   */
  public static final IDynamicResource.IFactory<IListToken> FACTORY = new IDynamicResource.IFactory<IListToken>() {
    
    

    public IListToken create() {      
      return new ListToken();
    }

    public IListToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new ListToken(resourceRepository, resource);
    }

  };


  public ListToken() {
    super(IListToken.TYPE_ID);
  }

  
  public ListToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IListToken.TYPE_ID);
  }


  public IInstanceToken selectInnerToken() {
    return _getSingle(IInstanceToken.class, TokenPackage.ListToken_innerToken);
  }


  public ListToken setInnerToken(IInstanceToken innerToken) {
    _setSingle(TokenPackage.ListToken_innerToken, innerToken);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public ListToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * The inner token is visited before typeOf, so visitors that depend on order see this sequence.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingle(IInstanceToken.class, TokenPackage.ListToken_innerToken, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  public static IListToken selectToMeInnerToken(IInstanceToken object) {
    return _getToMeSingle(object.getRepository(), IListToken.class, TokenPackage.ListToken_innerToken, object.getResource());
  }


}
