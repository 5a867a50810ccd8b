/*
 * Concrete dynamic resource for an aspect implementation that ties an aspect interface to a link
 * selector. It stores four single-valued properties: implements, selector, target and typeOf. Each
 * is read and written through the inherited _getSingle and _setSingle helpers under a key from
 * ElementPackage or CorePackage, and each setter returns this so calls can be chained. The two
 * static selectToMe methods work in the other direction: given the object at the far end of a
 * reference, they ask that object's repository which instances point at it.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.javamodel.IResourceSelectorAspectInterface;
import ch.dalbenex.core.selector.element.ElementPackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ResourceSelectorAspectImplementation extends DynamicResource implements IResourceSelectorAspectImplementation {

  /**
   * create() maps to the no-argument constructor, and create(repository, resource) maps to the
   * constructor that takes an existing resource within a repository.
   */
  public final static IDynamicResource.IFactory<IResourceSelectorAspectImplementation> FACTORY = new IDynamicResource.IFactory<IResourceSelectorAspectImplementation>() {
    @Override
    public IResourceSelectorAspectImplementation create() {
      return new ResourceSelectorAspectImplementation();
    }

    @Override
    public IResourceSelectorAspectImplementation create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new ResourceSelectorAspectImplementation(resourceRepository, resource);
    }
  };

  public ResourceSelectorAspectImplementation() {
    super(IResourceSelectorAspectImplementation.TYPE_ID);
  }

  public ResourceSelectorAspectImplementation(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, IResourceSelectorAspectImplementation.TYPE_ID);
  }

  @Override
  public IResourceSelectorAspectInterface selectImplements() {
    return _getSingle(IResourceSelectorAspectInterface.class, ElementPackage.ResourceSelectorAspectImplementation_implements);
  }

  /**
   * The trailing underscore is needed because implements is a Java keyword.
   */
  public ResourceSelectorAspectImplementation setImplements(final IResourceSelectorAspectInterface implements_) {
    _setSingle(ElementPackage.ResourceSelectorAspectImplementation_implements, implements_);
    return this;
  }

  @Override
  public ILinkSelector selectSelector() {
    return _getSingle(ILinkSelector.class, ElementPackage.ResourceSelectorAspectImplementation_selector);
  }

  public ResourceSelectorAspectImplementation setSelector(final ILinkSelector selector) {
    _setSingle(ElementPackage.ResourceSelectorAspectImplementation_selector, selector);
    return this;
  }

  @Override
  public IResource selectTarget() {
    return _getSingle(IResource.class, CorePackage.Decorator_target);
  }

  public ResourceSelectorAspectImplementation setTarget(final IResource target) {
    _setSingle(CorePackage.Decorator_target, target);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public ResourceSelectorAspectImplementation setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // Each property is offered to the visitor once, in a fixed order: implements, selector,
    // target, then typeOf.
    _acceptSingle(IResourceSelectorAspectInterface.class, ElementPackage.ResourceSelectorAspectImplementation_implements, visitor);
    _acceptSingle(ILinkSelector.class, ElementPackage.ResourceSelectorAspectImplementation_selector, visitor);
    _acceptSingle(IResource.class, CorePackage.Decorator_target, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse of selectImplements: uses the interface's own repository and resource to find
   * implementations whose implements property names it. The result is a list, so several
   * implementations may point at one interface.
   */
  public static List<IResourceSelectorAspectImplementation> selectToMeImplements(final IResourceSelectorAspectInterface object) {
    return _getToMeList(object.getRepository(), IResourceSelectorAspectImplementation.class, ElementPackage.ResourceSelectorAspectImplementation_implements, object.getResource());
  }

  /**
   * Reverse of selectSelector, asked of the selector's repository. It returns a single
   * implementation rather than a list, so one is expected per selector.
   */
  public static IResourceSelectorAspectImplementation selectToMeSelector(final ILinkSelector object) {
    return _getToMeSingle(object.getRepository(), IResourceSelectorAspectImplementation.class, ElementPackage.ResourceSelectorAspectImplementation_selector, object.getResource());
  }

}
