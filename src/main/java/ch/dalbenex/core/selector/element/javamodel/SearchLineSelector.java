/*
 * Concrete dynamic resource for search-line selectors, built the same way as LinkSelector but
 * carrying its own type identifier. It keeps an ordered list of child elements under the
 * ParentElement children key and a single typeOf class under the Resource typeOf key. Both are
 * read and written only through inherited DynamicResource helpers, and the setters return this for
 * chaining. FACTORY covers the two construction paths, and accept hands both properties to a
 * visitor.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.core.selector.metaelement.javamodel.IElement;

import java.util.List;

/**
 * Equality is inherited from DynamicResource unchanged, and the annotation keeps FindBugs quiet
 * about it.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class SearchLineSelector extends DynamicResource implements ISearchLineSelector {

  /**
   * create() gives a new instance carrying only the type identifier, while the two-argument form
   * wraps a given resource from the given repository.
   */
  public final static IDynamicResource.IFactory<ISearchLineSelector> FACTORY = new IDynamicResource.IFactory<ISearchLineSelector>() {
    @Override
    public ISearchLineSelector create() {
      return new SearchLineSelector();
    }

    @Override
    public ISearchLineSelector create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new SearchLineSelector(resourceRepository, resource);
    }
  };

  public SearchLineSelector() {
    super(ISearchLineSelector.TYPE_ID);
  }

  public SearchLineSelector(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, ISearchLineSelector.TYPE_ID);
  }

  @Override
  public List<? extends IElement> selectChildren() {
    return _getList(IElement.class, MetaelementPackage.ParentElement_children);
  }

  public SearchLineSelector setChildren(final List<? extends IElement> children) {
    _setList(MetaelementPackage.ParentElement_children, children);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public SearchLineSelector setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // The children list is visited first, then typeOf.
    _acceptList(IElement.class, MetaelementPackage.ParentElement_children, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

}
