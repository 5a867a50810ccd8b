/*
 * Wraps a dynamic resource as a relation token with one id attribute and four references: an id
 * target, a property, a relation and a typeOf class. Unlike the literal and range tokens it
 * carries no occurrence count. Its id keys are shared with IdToken and its property key with
 * PropertyToken, so their static lookups read links written here. FACTORY builds instances,
 * reference setters chain, accept visits every property, and a static method lists the relation
 * tokens that point at a relation.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.core.javamodel.IRelation;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class RelationToken extends DynamicResource implements IRelationToken {


  /**
   * Each create variant passes the relation-token type id; the second also passes an existing
   * repository and resource.
   */
  public static final IDynamicResource.IFactory<IRelationToken> FACTORY = new IDynamicResource.IFactory<IRelationToken>() {
    
    

    public IRelationToken create() {      
      return new RelationToken();
    }

    public IRelationToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new RelationToken(resourceRepository, resource);
    }

  };


  public RelationToken() {
    super(IRelationToken.TYPE_ID);
  }

  
  public RelationToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IRelationToken.TYPE_ID);
  }


  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }


  /**
   * Returns void, so unlike the reference setters this call cannot be chained.
   */
  public void setIdAttr(String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }


  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }


  public RelationToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }

  

  /**
   * Reads the PropertyToken_propertyRef key, the same key that PropertyToken.selectToMePropertyRef
   * looks up from the property side.
   */
  public IProperty selectPropertyRef() {
    return _getSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef);
  }


  public RelationToken setPropertyRef(IProperty propertyRef) {
    _setSingle(TokenPackage.PropertyToken_propertyRef, propertyRef);
    return this;
  }

  

  public IRelation selectRelationRef() {
    return _getSingle(IRelation.class, TokenPackage.RelationToken_relationRef);
  }


  public RelationToken setRelationRef(IRelation relationRef) {
    _setSingle(TokenPackage.RelationToken_relationRef, relationRef);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public RelationToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * The single attribute is visited first, then idRef, propertyRef, relationRef and typeOf in that
   * order.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef, visitor);
    _acceptSingle(IRelation.class, TokenPackage.RelationToken_relationRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  public static List<IRelationToken> selectToMeRelationRef(IRelation object) {
    return _getToMeList(object.getRepository(), IRelationToken.class, TokenPackage.RelationToken_relationRef, object.getResource());
  }


}
