/*
 * Concrete dynamic resource for link selectors that keeps no fields of its own: every property is
 * read and written only through helpers inherited from DynamicResource, keyed by constants from
 * MetaelementPackage and CorePackage. It holds an ordered list of child elements and a single
 * typeOf class. FACTORY lets a caller build either a fresh instance or one bound to an existing
 * resource in a repository. The accept method then walks both properties for a visitor.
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
 * Equality comes unchanged from DynamicResource, and the annotation silences the FindBugs check
 * about that.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class LinkSelector extends DynamicResource implements ILinkSelector {

  public final static IDynamicResource.IFactory<ILinkSelector> FACTORY = new IDynamicResource.IFactory<ILinkSelector>() {
    @Override
    public ILinkSelector create() {
      return new LinkSelector();
    }

    @Override
    public ILinkSelector create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new LinkSelector(resourceRepository, resource);
    }
  };

  public LinkSelector() {
    super(ILinkSelector.TYPE_ID);
  }

  public LinkSelector(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, ILinkSelector.TYPE_ID);
  }

  @Override
  public List<? extends IElement> selectChildren() {
    return _getList(IElement.class, MetaelementPackage.ParentElement_children);
  }

  public LinkSelector setChildren(final List<? extends IElement> children) {
    _setList(MetaelementPackage.ParentElement_children, children);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public LinkSelector setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // Children are offered to the visitor before typeOf, in the same order on every call.
    _acceptList(IElement.class, MetaelementPackage.ParentElement_children, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

}
