/*
 * Backs one kind of selector token with a dynamic resource whose type id is fixed to
 * IToMeRelationToken.TYPE_ID. Every property lives in the inherited DynamicResource store, read
 * and written through single-value helpers keyed by the TokenPackage and CorePackage constants, so
 * each getter and setter pair shares one key. FACTORY builds instances either fresh or bound to an
 * existing repository resource. accept walks all five properties for visitors, and the static
 * selectToMeRelationRef goes the other way, from a relation back to the tokens that point at it.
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

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ToMeRelationToken extends DynamicResource implements IToMeRelationToken {
  
  /**
   * Two creation paths: the no-argument form makes a new token, while the repository form wraps an
   * existing Resource; both end up with the same type id.
   */
  public static final IDynamicResource.IFactory<IToMeRelationToken> FACTORY = new IDynamicResource.IFactory<IToMeRelationToken>() {
    @Override
    public IToMeRelationToken create() {
      return new ToMeRelationToken();
    }
    @Override
    public IToMeRelationToken create(IDynamicResourceRepository resourceRepository, Resource resource) {
      return new ToMeRelationToken(resourceRepository, resource);
    }
  };
  
  public ToMeRelationToken() {
    super(IToMeRelationToken.TYPE_ID);
  }
  
  public ToMeRelationToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IToMeRelationToken.TYPE_ID);
  }
  
  // ch.dalbenex.core.selector.token.IdToken

  @Override
  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }

  /**
   * Unlike the other setters this one returns void, so it cannot be chained.
   */
  public void setIdAttr(final String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }

  @Override
  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }

  /**
   * Returns this so calls chain, as in token.setIdRef(r).setPropertyRef(p).
   */
  public ToMeRelationToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }
  
  // ch.dalbenex.core.selector.token.PropertyToken

  @Override
  public IProperty selectPropertyRef() {
    return _getSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef);
  }

  public ToMeRelationToken setPropertyRef(IProperty propertyRef) {
    _setSingle(TokenPackage.PropertyToken_propertyRef, propertyRef);
    return this;
  }
  
  // ch.dalbenex.core.selector.token.ToMeRelationToken

  @Override
  public IRelation selectRelationRef() {
    return _getSingle(IRelation.class, TokenPackage.ToMeRelationToken_relationRef);
  }

  public ToMeRelationToken setRelationRef(IRelation relationRef) {
    _setSingle(TokenPackage.ToMeRelationToken_relationRef, relationRef);
    return this;
  }
  
  // ch.dalbenex.core.Resource

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public ToMeRelationToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }
  
  // dynamic 
  
  @Override
  public void accept(IPropertyValueVisitor visitor) {
    // Visits the properties in this fixed order: idAttr, idRef, propertyRef, relationRef, typeOf.
    // A property added to this class needs its own line here, or visitors never see it.
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IProperty.class, TokenPackage.PropertyToken_propertyRef, visitor);
    _acceptSingle(IRelation.class, TokenPackage.ToMeRelationToken_relationRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse lookup: collects the tokens in the relation's repository whose relationRef key points
   * at the relation's resource. object must not be null, since its repository and resource are
   * read first.
   */
  public static List<IToMeRelationToken> selectToMeRelationRef(IRelation object) {
      return _getToMeList(object.getRepository(), IToMeRelationToken.class, TokenPackage.ToMeRelationToken_relationRef, object.getResource());
    }
  
}
