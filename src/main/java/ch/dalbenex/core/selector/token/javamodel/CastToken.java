/*
 * A dynamic resource for cast tokens. It is built by FACTORY in a detached or a repository-backed
 * form, both tagged ICastToken.TYPE_ID. selectInstance reads the referenced instance token, and
 * accept visits instance, target type token and typeOf in that order.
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
public class CastToken extends DynamicResource implements ICastToken {

  public static final IDynamicResource.IFactory<ICastToken> FACTORY = new IDynamicResource.IFactory<ICastToken>() {

    public ICastToken create() {      
      return new CastToken();
    }

    public ICastToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new CastToken(resourceRepository, resource);
    }

  };

  public CastToken() {
    super(ICastToken.TYPE_ID);
  }

  public CastToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ICastToken.TYPE_ID);
  }

  /**
   * Reads InstanceReference_instance, the property that IInstanceReference defines for every
   * instance-referencing token.
   */
  public IInstanceToken selectInstance() {
    return _getSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance);
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance, visitor);
    // The target type token is visited as an ITypeToken, although this class offers no select
    // method for it.
    _acceptSingle(ITypeToken.class, TokenPackage.CastToken_targetTypeToken, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
