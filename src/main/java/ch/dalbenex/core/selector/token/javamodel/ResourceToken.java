/*
 * Wraps a dynamic resource as a resource token holding an id string plus three references: an id
 * target, a referenced resource and a typeOf class. The id keys are the IdToken constants, so
 * IdToken.selectToMeIdRef reads the same link. Instances come from FACTORY, reference setters
 * return this for chaining, and accept hands each property to a visitor. A static method lists the
 * resource tokens whose resourceRef points at a given resource.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class ResourceToken extends DynamicResource implements IResourceToken {


  /**
   * Both factory methods pass the resource-token type id; the second also binds a given repository
   * and resource.
   */
  public static final IDynamicResource.IFactory<IResourceToken> FACTORY = new IDynamicResource.IFactory<IResourceToken>() {
    
    

    public IResourceToken create() {      
      return new ResourceToken();
    }

    public IResourceToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new ResourceToken(resourceRepository, resource);
    }

  };


  public ResourceToken() {
    super(IResourceToken.TYPE_ID);
  }

  
  public ResourceToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IResourceToken.TYPE_ID);
  }


  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }


  public void setIdAttr(String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }


  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }


  public ResourceToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }

  

  /**
   * idRef and resourceRef both hold IResource values, but under different keys, so each is read
   * and written on its own.
   */
  public IResource selectResourceRef() {
    return _getSingle(IResource.class, TokenPackage.ResourceToken_resourceRef);
  }


  public ResourceToken setResourceRef(IResource resourceRef) {
    _setSingle(TokenPackage.ResourceToken_resourceRef, resourceRef);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public ResourceToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * The id attribute comes first, then idRef, resourceRef and typeOf.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IResource.class, TokenPackage.ResourceToken_resourceRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  /**
   * Looks up through the resourceRef key only; IdToken.selectToMeIdRef covers the idRef link.
   */
  public static List<IResourceToken> selectToMeResourceRef(IResource object) {
    return _getToMeList(object.getRepository(), IResourceToken.class, TokenPackage.ResourceToken_resourceRef, object.getResource());
  }


}
