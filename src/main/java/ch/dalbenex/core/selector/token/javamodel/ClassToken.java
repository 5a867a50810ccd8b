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
public class ClassToken extends DynamicResource implements IClassToken {


  public static final IDynamicResource.IFactory<IClassToken> FACTORY = new IDynamicResource.IFactory<IClassToken>() {
    
    

    public IClassToken create() {      
      return new ClassToken();
    }

    public IClassToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new ClassToken(resourceRepository, resource);
    }

  };


  public ClassToken() {
    super(IClassToken.TYPE_ID);
  }

  
  public ClassToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IClassToken.TYPE_ID);
  }


  public String selectIdAttr() {
    return _getSingleAttribute(String.class, TokenPackage.IdToken_idAttr);
  }


  public void setIdAttr(String idAttr) {
    _setSingleAttribute(TokenPackage.IdToken_idAttr, idAttr);
  }


  public Integer selectOccurrence() {
    return _getSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence);
  }


  public void setOccurrence(Integer occurrence) {
    _setSingleAttribute(TokenPackage.SimpleTypeToken_occurrence, occurrence);
  }


  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }


  public ClassToken setIdRef(IResource idRef) {
    _setSingle(TokenPackage.IdToken_idRef, idRef);
    return this;
  }

  

  public IClass selectClassRef() {
    return _getSingle(IClass.class, TokenPackage.ClassToken_classRef);
  }


  public ClassToken setClassRef(IClass classRef) {
    _setSingle(TokenPackage.ClassToken_classRef, classRef);
    return this;
  }

  

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }


  public ClassToken setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  

  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    _acceptSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IClass.class, TokenPackage.ClassToken_classRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  
  public static List<IClassToken> selectToMeClassRef(IClass object) {
    return _getToMeList(object.getRepository(), IClassToken.class, TokenPackage.ClassToken_classRef, object.getResource());
  }


}
