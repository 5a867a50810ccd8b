/*
 * Wraps a dynamic resource as a literal token with two attributes and three references. The
 * attributes are an id string and an occurrence count; the references are an id target, a literal
 * and a typeOf class. The id and occurrence keys are the IdToken and SimpleTypeToken constants in
 * TokenPackage, so IdToken.selectToMeIdRef reads the same idRef link that this class writes.
 * FACTORY builds instances, reference setters return this for chaining, and accept feeds every
 * property to a visitor. A static method finds the literal tokens that point at a given literal.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.ILiteral;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class LiteralToken extends DynamicResource implements ILiteralToken {


  /**
   * The no-arg create uses only the type id; the two-arg create also hands over a repository and a
   * resource, both under the literal-token type id.
   */
  public static final IDynamicResource.IFactory<ILiteralToken> FACTORY = new IDynamicResource.IFactory<ILiteralToken>() {
    
    

    public ILiteralToken create() {      
      return new LiteralToken();
    }

    public ILiteralToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new LiteralToken(resourceRepository, resource);
    }

  };


  public LiteralToken() {
    super(ILiteralToken.TYPE_ID);
  }

  
  public LiteralToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ILiteralToken.TYPE_ID);
  }


  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }


  /**
   * Attribute setters return void, unlike the reference setters, so they cannot start or continue
   * a chain.
   */
  public void setIdAttr(String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }


  /**
   * The result is a boxed Integer, so assigning it straight to an int unboxes it and throws if it
   * is null.
   */
  public Integer selectOccurrence() {
    return _getSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence);
  }


  public void setOccurrence(Integer occurrence) {
    _setSingleAttribute(TokenPackage.SimpleTypeToken_occurrence, occurrence);
  }


  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }


  public LiteralToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }

  

  public ILiteral selectLiteralRef() {
    return _getSingle(ILiteral.class, TokenPackage.LiteralToken_literalRef);
  }


  public LiteralToken setLiteralRef(ILiteral literalRef) {
    _setSingle(TokenPackage.LiteralToken_literalRef, literalRef);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public LiteralToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * Attributes are visited first, then the id, literal and typeOf references; typeOf comes last in
   * the other token classes as well.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(ILiteral.class, TokenPackage.LiteralToken_literalRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  public static List<ILiteralToken> selectToMeLiteralRef(ILiteral object) {
    return _getToMeList(object.getRepository(), ILiteralToken.class, TokenPackage.LiteralToken_literalRef, object.getResource());
  }


}
