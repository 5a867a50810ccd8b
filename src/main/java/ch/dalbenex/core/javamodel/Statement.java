/*
 * Wraps a statement resource whose only typed property is the type-of class. Reads and writes go
 * through the DynamicResource helpers under the Resource_typeOf key, and accept hands that one
 * property to a visitor.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Statement extends DynamicResource implements IStatement {

  /**
   * Creates either a detached statement or one bound to a repository and an existing resource;
   * both are tagged with IStatement.TYPE_ID.
   */
  public static final IDynamicResource.IFactory<IStatement> FACTORY = new IDynamicResource.IFactory<IStatement>() {

    @Override
    public IStatement create() {
      return new Statement();
    }

    @Override
    public IStatement create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource _resource) {
      return new Statement(resourceRepository, _resource);
    }
  };

  public Statement() {
    super(IStatement.TYPE_ID);
  }

  public Statement(IDynamicResourceRepository _repository, ch.dalbenex.core.Resource _resource) {
    super(_repository, _resource, IStatement.TYPE_ID);
  }

  @Override
  public ch.dalbenex.core.javamodel.IClass selectTypeOf() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf);
  }

  /**
   * Returns this so the call can be chained.
   */
  public Statement setTypeOf(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.Resource_typeOf, _value);
    return this;
  }

  @Override
  public void accept(IPropertyValueVisitor _visitor) {
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf, _visitor);
  }
}
