/*
 * A dynamic resource for function tokens. It is built by FACTORY in a detached or a
 * repository-backed form and tagged IFunctionToken.TYPE_ID. It exposes the referenced instance
 * token and its type through select methods. accept also reports the function reference, the
 * function id and the virtual flag.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.INamedResource;
import ch.dalbenex.core.selector.token.TokenPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public class FunctionToken extends DynamicResource implements IFunctionToken {

  public static final IDynamicResource.IFactory<IFunctionToken> FACTORY = new IDynamicResource.IFactory<IFunctionToken>() {

    public IFunctionToken create() {      
      return new FunctionToken();
    }

    public IFunctionToken create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new FunctionToken(resourceRepository, resource);
    }

  };

  public FunctionToken() {
    super(IFunctionToken.TYPE_ID);
  }

  public FunctionToken(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, IFunctionToken.TYPE_ID);
  }

  public IInstanceToken selectInstance() {
    return _getSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance);
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  /**
   * The order is instance, functionRef, functionId, virtual and typeOf. References and attributes
   * are interleaved here, unlike ClassToken.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingle(IInstanceToken.class, TokenPackage.InstanceReference_instance, visitor);
    // The function is referenced as an INamedResource, not a narrower type.
    _acceptSingle(INamedResource.class, TokenPackage.FunctionToken_functionRef, visitor);
    // functionId is a String attribute and virtual a Boolean attribute. Neither has a select
    // method in this class.
    _acceptSingleAttribute(String.class, TokenPackage.FunctionToken_functionId, visitor);
    _acceptSingleAttribute(Boolean.class, TokenPackage.FunctionToken_virtual, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
