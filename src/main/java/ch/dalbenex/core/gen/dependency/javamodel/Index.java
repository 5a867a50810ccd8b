/*
 * Backs an index definition with a repository resource, and declares no instance fields. Each
 * getter and setter passes a CorePackage or DependencyPackage key to a DynamicResource helper.
 * Plain strings go through the attribute helpers. The dependency factory, the property and query
 * lists and typeOf go through the reference and list helpers. The static selectToMe methods run
 * the other way, from a factory, query or property back to the index that links to it. They search
 * the repository of the object passed in.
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
 * Dynamic resource view of an index configuration: its name, package, change class, dependency factory,
 * queries and index properties.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Index extends DynamicResource implements IIndex {

  /**
   * create() makes an instance carrying only IIndex.TYPE_ID; create(repository, resource) wraps
   * the given resource in that repository.
   */
  public static final IDynamicResource.IFactory<IIndex> FACTORY = new IDynamicResource.IFactory<IIndex>() {

    @Override
    public IIndex create() {
      return new Index();
    }

    @Override
    public IIndex create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new Index(resourceRepository, resource);
    }
  };

  public Index() {
    super(IIndex.TYPE_ID);
  }

  public Index(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, IIndex.TYPE_ID);
  }

  @Override
  public String selectChangeClass() {
    // The change class is held as a plain string attribute, not as an IClass reference like
    // typeOf.
    return _getSingleAttribute(String.class, DependencyPackage.Index_changeClass);
  }

  public void setChangeClass(final String changeClass) {
    _setSingleAttribute(DependencyPackage.Index_changeClass, changeClass);
  }

  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  @Override
  public String selectPackage() {
    return _getSingleAttribute(String.class, DependencyPackage.Index_package);
  }

  public void setPackage(final String package_) {
    _setSingleAttribute(DependencyPackage.Index_package, package_);
  }

  @Override
  public IDependencyFactory selectDependencyFactory() {
    return _getSingle(IDependencyFactory.class, DependencyPackage.Index_dependencyFactory);
  }

  /**
   * Reference and list setters return this for chaining, while the string attribute setters above
   * return void.
   */
  public Index setDependencyFactory(final IDependencyFactory dependencyFactory) {
    _setSingle(DependencyPackage.Index_dependencyFactory, dependencyFactory);
    return this;
  }

  @Override
  public List<? extends IIndexProperty> selectIndexProperty() {
    return _getList(IIndexProperty.class, DependencyPackage.Index_indexProperty);
  }

  public Index setIndexProperty(final List<? extends IIndexProperty> indexProperty) {
    _setList(DependencyPackage.Index_indexProperty, indexProperty);
    return this;
  }

  @Override
  public List<? extends ch.dalbenex.core.gen.dependency.javamodel.IQuery> selectQuery() {
    return _getList(ch.dalbenex.core.gen.dependency.javamodel.IQuery.class, DependencyPackage.Index_query);
  }

  public Index setQuery(final List<? extends ch.dalbenex.core.gen.dependency.javamodel.IQuery> query) {
    _setList(DependencyPackage.Index_query, query);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public Index setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, DependencyPackage.Index_changeClass, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingleAttribute(String.class, DependencyPackage.Index_package, visitor);
    _acceptSingle(IDependencyFactory.class, DependencyPackage.Index_dependencyFactory, visitor);
    _acceptList(IIndexProperty.class, DependencyPackage.Index_indexProperty, visitor);
    _acceptList(ch.dalbenex.core.gen.dependency.javamodel.IQuery.class, DependencyPackage.Index_query, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Uses the list form, unlike the query and property lookups below, so more than one index can
   * come back for one factory.
   */
  public static List<IIndex> selectToMeDependencyFactory(
      final IDependencyFactory object) {
    return _getToMeList(object.getRepository(), IIndex.class,
        DependencyPackage.Index_dependencyFactory, object.getResource());
  }

  /**
   * Starts from a query and returns one IIndex, found in the query's repository through the
   * Index_query link to the query's resource.
   */
  public static IIndex selectToMeQuery(final ch.dalbenex.core.gen.dependency.javamodel.IQuery object) {
    return _getToMeSingle(object.getRepository(), IIndex.class, DependencyPackage.Index_query,
        object.getResource());
  }

  /**
   * Same single-result lookup as selectToMeQuery, but through the Index_indexProperty link.
   */
  public static IIndex selectToMeIndexProperty(final IIndexProperty object) {
    return _getToMeSingle(object.getRepository(), IIndex.class,
        DependencyPackage.Index_indexProperty, object.getResource());
  }
}
