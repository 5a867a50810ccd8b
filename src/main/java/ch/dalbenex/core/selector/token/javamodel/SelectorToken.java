/*
 * Wraps a dynamic resource as a selector token built from one instance token, an ordered list of
 * property tokens and a typeOf class. The instance key is InstanceReference_instance, so
 * InstanceReference.selectToMeInstance reads the link set here. FACTORY creates instances, setters
 * return this for chaining, and accept visits the properties for a visitor. A static method maps a
 * property token back to the selector that lists it.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class SelectorToken extends DynamicResource implements ISelectorToken {


  public static final IDynamicResource.IFactory<ISelectorToken> FACTORY = new IDynamicResource.IFactory<ISelectorToken>() {
    
    

    public ISelectorToken create() {      
      return new SelectorToken();
    }

    public ISelectorToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new SelectorToken(resourceRepository, resource);
    }

  };


  public SelectorToken() {
    super(ISelectorToken.TYPE_ID);
  }

  
  public SelectorToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ISelectorToken.TYPE_ID);
  }


  public IInstanceToken selectInstance() {
    return _getSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance);
  }


  public SelectorToken setInstance(IInstanceToken instance) {
    _setSingle(TokenPackage.InstanceReference_instance, instance);
    return this;
  }

  

  /**
   * The wildcard return type lets callers read IPropertyToken elements but not add new ones
   * through this reference.
   */
  public List<? extends IPropertyToken> selectPropertyToken() {
    return _getList(IPropertyToken.class, TokenPackage.SelectorToken_propertyToken);
  }


  public SelectorToken setPropertyToken(List<? extends IPropertyToken> propertyToken) {
    _setList(TokenPackage.SelectorToken_propertyToken, propertyToken);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public SelectorToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * The property tokens are the only multi-valued property here, so they go through _acceptList
   * while the other two use _acceptSingle.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance, visitor);
    _acceptList(IPropertyToken.class, TokenPackage.SelectorToken_propertyToken, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  /**
   * Goes from a property token back to the single selector that lists it under
   * SelectorToken_propertyToken.
   */
  public static ISelectorToken selectToMePropertyToken(IPropertyToken object) {
    return _getToMeSingle(object.getRepository(), ISelectorToken.class, TokenPackage.SelectorToken_propertyToken, object.getResource());
  }


}
