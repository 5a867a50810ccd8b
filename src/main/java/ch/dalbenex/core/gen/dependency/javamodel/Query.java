/*
 * Maps a query definition onto a repository resource, with no state of its own. The
 * nullable-result flag, comment and name are attributes. Arguments, dependency, return type and
 * typeOf are references or lists. Every accessor passes a CorePackage or DependencyPackage key to
 * a DynamicResource helper. Three static selectToMe methods walk links backwards, from an
 * argument, argument type or dependency to the queries referring to it. Each searches the
 * repository of the object it is given.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.javamodel.IClass;

import java.util.List;

/**
 * Dynamic resource view of a query: its name, comment, arguments, dependency, return type and whether it
 * can return null.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Query extends DynamicResource implements ch.dalbenex.core.gen.dependency.javamodel.IQuery {

  /**
   * IQuery is written fully qualified here and throughout the class; both create forms mirror the
   * two constructors.
   */
  public static final IDynamicResource.IFactory<ch.dalbenex.core.gen.dependency.javamodel.IQuery> FACTORY = new IDynamicResource.IFactory<ch.dalbenex.core.gen.dependency.javamodel.IQuery>() {

    @Override
    public ch.dalbenex.core.gen.dependency.javamodel.IQuery create() {
      return new Query();
    }

    @Override
    public ch.dalbenex.core.gen.dependency.javamodel.IQuery create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new Query(resourceRepository, resource);
    }
  };

  public Query() {
    super(ch.dalbenex.core.gen.dependency.javamodel.IQuery.TYPE_ID);
  }

  public Query(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, ch.dalbenex.core.gen.dependency.javamodel.IQuery.TYPE_ID);
  }

  @Override
  public Boolean selectCanReturnNull() {
    // The flag comes back as a boxed Boolean; unboxing a null result into a boolean throws
    // NullPointerException.
    return _getSingleAttribute(Boolean.class, DependencyPackage.Query_canReturnNull);
  }

  public void setCanReturnNull(final Boolean canReturnNull) {
    _setSingleAttribute(DependencyPackage.Query_canReturnNull, canReturnNull);
  }

  @Override
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  public void setComment(final String comment) {
    _setSingleAttribute(CorePackage.Commentable_comment, comment);
  }

  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  @Override
  public List<? extends IArgument> selectArgument() {
    // Arguments are a list reference, whereas the dependency below is single-valued.
    return _getList(IArgument.class, DependencyPackage.Query_argument);
  }

  public Query setArgument(final List<? extends IArgument> argument) {
    _setList(DependencyPackage.Query_argument, argument);
    return this;
  }

  @Override
  public IDependency selectDependency() {
    // A query links to exactly one IDependency slot; selectToMeDependency reverses this link.
    return _getSingle(IDependency.class, DependencyPackage.Query_dependency);
  }

  public Query setDependency(final IDependency dependency) {
    _setSingle(DependencyPackage.Query_dependency, dependency);
    return this;
  }

  @Override
  public IArgumentType selectReturnType() {
    return _getSingle(IArgumentType.class, DependencyPackage.Query_returnType);
  }

  public Query setReturnType(final IArgumentType returnType) {
    _setSingle(DependencyPackage.Query_returnType, returnType);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public Query setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    // Visits the flag, comment and name first, then arguments, dependency, return type and typeOf,
    // matching the getter order.
    _acceptSingleAttribute(Boolean.class, DependencyPackage.Query_canReturnNull, visitor);
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptList(IArgument.class, DependencyPackage.Query_argument, visitor);
    _acceptSingle(IDependency.class, DependencyPackage.Query_dependency, visitor);
    _acceptSingle(IArgumentType.class, DependencyPackage.Query_returnType, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Returns one query, found in the argument's repository through the Query_argument link.
   */
  public static ch.dalbenex.core.gen.dependency.javamodel.IQuery selectToMeArgument(final IArgument object) {
    return _getToMeSingle(object.getRepository(), ch.dalbenex.core.gen.dependency.javamodel.IQuery.class,
        DependencyPackage.Query_argument, object.getResource());
  }

  /**
   * List form, because many queries can share one argument type as their return type;
   * IndexProperty has a method with the same name for its own link.
   */
  public static List<ch.dalbenex.core.gen.dependency.javamodel.IQuery> selectToMeReturnType(final IArgumentType object) {
    return _getToMeList(object.getRepository(), ch.dalbenex.core.gen.dependency.javamodel.IQuery.class,
        DependencyPackage.Query_returnType, object.getResource());
  }

  /**
   * Also a list, since several queries can point to one dependency;
   * DependencyFactory.selectToMeDependency instead returns a single factory.
   */
  public static List<ch.dalbenex.core.gen.dependency.javamodel.IQuery> selectToMeDependency(final IDependency object) {
    return _getToMeList(object.getRepository(), ch.dalbenex.core.gen.dependency.javamodel.IQuery.class,
        DependencyPackage.Query_dependency, object.getResource());
  }
}
