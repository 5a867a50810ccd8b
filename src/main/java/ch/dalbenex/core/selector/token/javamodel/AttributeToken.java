/*
 * A dynamic resource for attribute tokens. FACTORY builds either a detached instance or one bound
 * to a repository and backing Resource, and both are tagged with IAttributeToken.TYPE_ID. Each
 * select method reads one single-valued property through the inherited _getSingle helpers. accept
 * hands the visitor five properties in a fixed order.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAttribute;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

/**
 * equals is inherited rather than overridden here; the annotation silences the FindBugs warning
 * about that.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class AttributeToken extends DynamicResource implements IAttributeToken {

  public static final IDynamicResource.IFactory<IAttributeToken> FACTORY = new IDynamicResource.IFactory<IAttributeToken>() {

    public IAttributeToken create() {      
      return new AttributeToken();
    }

    public IAttributeToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new AttributeToken(resourceRepository, resource);
    }

  };

  /**
   * Detached instance: only the type id goes to the superclass, with no repository or resource.
   */
  public AttributeToken() {
    super(IAttributeToken.TYPE_ID);
  }

  /**
   * Repository-backed instance: reads go through resourceRepository for the given resource.
   */
  public AttributeToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IAttributeToken.TYPE_ID);
  }

  /**
   * idAttr and idRef come from IIdToken through IPropertyToken. One is read as a String attribute,
   * the other as a resource reference.
   */
  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }

  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }

  public IProperty selectPropertyRef() {
    return _getSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef);
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  /**
   * The order is idAttr, idRef, propertyRef, attributeRef and then typeOf. Attribute-valued
   * properties use _acceptSingleAttribute, references use _acceptSingle.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef, visitor);
    // attributeRef is visited as an IAttribute, although no select method in this class returns
    // it.
    _acceptSingle(IAttribute.class, TokenPackage.AttributeToken_attributeRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
