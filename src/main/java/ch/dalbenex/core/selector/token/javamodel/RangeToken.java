/*
 * Wraps a dynamic resource as a range token that holds an id string and an occurrence count as
 * attributes. It also holds references to an id target, a range and a typeOf class. Its id and
 * occurrence keys are shared with IdToken and SimpleTypeToken, so lookups on those keys treat
 * range tokens like other tokens. FACTORY creates instances and reference setters return this for
 * chaining. The accept method hands each property to a visitor, and a static method lists the
 * range tokens pointing at a given range.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IRange;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.selector.token.TokenPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class RangeToken extends DynamicResource implements IRangeToken {


  /**
   * Both create variants stamp the range-token type id; only the second one is given a repository
   * and resource.
   */
  public static final IDynamicResource.IFactory<IRangeToken> FACTORY = new IDynamicResource.IFactory<IRangeToken>() {
    
    

    public IRangeToken create() {      
      return new RangeToken();
    }

    public IRangeToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new RangeToken(resourceRepository, resource);
    }

  };


  public RangeToken() {
    super(IRangeToken.TYPE_ID);
  }

  
  public RangeToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IRangeToken.TYPE_ID);
  }


  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }


  public void setIdAttr(String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }


  /**
   * The boxed Integer return means unboxing into an int throws when no value is present as null.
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


  /**
   * Returning this allows one chained expression, for example new
   * RangeToken().setRangeRef(r).setTypeOf(c); setIdAttr and setOccurrence return void and must be
   * separate statements.
   */
  public RangeToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }

  

  public IRange selectRangeRef() {
    return _getSingle(IRange.class, TokenPackage.RangeToken_rangeRef);
  }


  public RangeToken setRangeRef(IRange rangeRef) {
    _setSingle(TokenPackage.RangeToken_rangeRef, rangeRef);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public RangeToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  /**
   * Attributes go first, then idRef, rangeRef and finally typeOf, the same layout LiteralToken
   * uses.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IRange.class, TokenPackage.RangeToken_rangeRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  public static List<IRangeToken> selectToMeRangeRef(IRange object) {
    return _getToMeList(object.getRepository(), IRangeToken.class, TokenPackage.RangeToken_rangeRef, object.getResource());
  }


}
