/*
 * A dynamic resource for class tokens. FACTORY creates detached or repository-backed instances
 * tagged IClassToken.TYPE_ID. The select methods read the id, class reference and type of the
 * token. accept walks five properties: two attributes first, then three references.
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

  public IResource selectIdRef() {
    return _getSingle(IResource.class, TokenPackage.IdToken_idRef);
  }

  /**
   * Reads ClassToken_classRef as an IClass, which fulfils IClassToken's one added method.
   */
  public IClass selectClassRef() {
    return _getSingle(IClass.class, TokenPackage.ClassToken_classRef);
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  /**
   * Attributes come first (idAttr, occurrence), then the references idRef, classRef and typeOf.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, TokenPackage.IdToken_idAttr, visitor);
    // occurrence is an Integer attribute defined on SimpleTypeToken. It is visited here but has no
    // select method.
    _acceptSingleAttribute(Integer.class, TokenPackage.SimpleTypeToken_occurrence, visitor);
    _acceptSingle(IResource.class, TokenPackage.IdToken_idRef, visitor);
    _acceptSingle(IClass.class, TokenPackage.ClassToken_classRef, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
