/*
 * Concrete dynamic resource for a variable that points at one code object and one typeOf class.
 * Both references are read and written only through the inherited _getSingle and _setSingle
 * helpers, under a key from ElementPackage or CorePackage. The setters return this for chaining.
 * FACTORY provides the two construction paths. The static selectToMeCode finds the variable from
 * the code side by asking the code object's repository.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.token.javamodel.ICode;

/**
 * Equality comes from DynamicResource, and the annotation silences the FindBugs check on that.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Variable extends DynamicResource implements IVariable {

  /**
   * create() yields a new instance carrying only the type identifier, and create(repository,
   * resource) wraps an existing resource.
   */
  public final static IDynamicResource.IFactory<IVariable> FACTORY = new IDynamicResource.IFactory<IVariable>() {
    @Override
    public IVariable create() {
      return new Variable();
    }

    @Override
    public IVariable create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new Variable(resourceRepository, resource);
    }
  };

  public Variable() {
    super(IVariable.TYPE_ID);
  }

  public Variable(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, IVariable.TYPE_ID);
  }

  @Override
  public ICode selectCode() {
    return _getSingle(ICode.class, ElementPackage.Variable_code);
  }

  public Variable setCode(final ICode code) {
    _setSingle(ElementPackage.Variable_code, code);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public Variable setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // Code is visited before typeOf.
    _acceptSingle(ICode.class, ElementPackage.Variable_code, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse of selectCode: asks the code object's repository for the variable whose code property
   * points at it. The result is a single IVariable rather than a list.
   */
  public static IVariable selectToMeCode(final ICode object) {
    return _getToMeSingle(object.getRepository(), IVariable.class, ElementPackage.Variable_code, object.getResource());
  }

}
