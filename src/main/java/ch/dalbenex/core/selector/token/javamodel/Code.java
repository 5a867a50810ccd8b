/*
 * A dynamic resource for code. It is made by FACTORY either detached or bound to a repository and
 * Resource, and tagged ICode.TYPE_ID. It exposes one statement token plus its type, and accept
 * visits these two references in that order.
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
public class Code extends DynamicResource implements ICode {

  public static final IDynamicResource.IFactory<ICode> FACTORY = new IDynamicResource.IFactory<ICode>() {

    public ICode create() {      
      return new Code();
    }

    public ICode create(IDynamicResourceRepository resourceRepository, Resource resource) {      
      return new Code(resourceRepository, resource);
    }

  };

  public Code() {
    super(ICode.TYPE_ID);
  }

  public Code(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ICode.TYPE_ID);
  }

  /**
   * The statement is stored as a single IInstanceToken under Code_statementToken, so one Code
   * holds at most one statement token.
   */
  public IInstanceToken selectStatementToken() {
    return _getSingle(IInstanceToken.class, TokenPackage.Code_statementToken);
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  /**
   * Visits the statement token before the type, matching the order of the select methods.
   */
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingle(IInstanceToken.class, TokenPackage.Code_statementToken, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
