/*
 * Maps an index property onto a repository resource, with no instance fields of its own. Comment
 * and name are string attributes under shared CorePackage keys. The return type is a single
 * IArgumentType reference, and typeOf an IClass. selectToMeReturnType answers the reverse
 * question: which properties use a given argument type.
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
 * Dynamic resource view of an index property: its name, comment and return type.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class IndexProperty extends DynamicResource implements IIndexProperty {

  /**
   * Either a bare instance with only the type id, or one wrapping a given resource in a given
   * repository.
   */
  public static final IDynamicResource.IFactory<IIndexProperty> FACTORY = new IDynamicResource.IFactory<IIndexProperty>() {

    @Override
    public IIndexProperty create() {
      return new IndexProperty();
    }

    @Override
    public IIndexProperty create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new IndexProperty(resourceRepository, resource);
    }
  };

  public IndexProperty() {
    super(IIndexProperty.TYPE_ID);
  }

  public IndexProperty(final IDynamicResourceRepository resourceRepository,
      final Resource resource) {
    super(resourceRepository, resource, IIndexProperty.TYPE_ID);
  }

  @Override
  public String selectComment() {
    // Uses the shared CorePackage.Commentable_comment key, the same one Query reads.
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
  public IArgumentType selectReturnType() {
    return _getSingle(IArgumentType.class, DependencyPackage.IndexProperty_returnType);
  }

  /**
   * The return type is stored as a reference to an IArgumentType value, not as a string; this
   * setter returns this for chaining.
   */
  public IndexProperty setReturnType(final IArgumentType returnType) {
    _setSingle(DependencyPackage.IndexProperty_returnType, returnType);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public IndexProperty setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    // Visits comment, name, return type and typeOf in getter order.
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingle(IArgumentType.class, DependencyPackage.IndexProperty_returnType, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Returns a list, since many properties can reference one argument type; the search runs in that
   * argument type's repository.
   */
  public static List<IIndexProperty> selectToMeReturnType(
      final IArgumentType object) {
    return _getToMeList(object.getRepository(), IIndexProperty.class,
        DependencyPackage.IndexProperty_returnType, object.getResource());
  }
}
