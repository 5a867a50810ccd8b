/*
 * Concrete dynamic resource linking a text selector aspect interface to a link selector, laid out
 * like ResourceSelectorAspectImplementation but with its own ElementPackage keys. The implements,
 * selector, target and typeOf properties are each single-valued and stored through the inherited
 * _getSingle and _setSingle helpers. The setters return this, so several can be chained after
 * construction. The static selectToMe methods answer the reverse question, asking the referenced
 * object's repository which implementations point at it.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.javamodel.ITextSelectorAspectInterface;
import ch.dalbenex.core.selector.element.ElementPackage;

import java.util.List;

/**
 * Equality is taken from DynamicResource, and the annotation suppresses the FindBugs warning on
 * that.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class TextSelectorAspectImplementation extends DynamicResource implements ITextSelectorAspectImplementation {

  /**
   * Gives a repository both ways to obtain an instance: a new one through the no-argument
   * constructor, or one wrapping an existing resource through the two-argument constructor.
   */
  public final static IDynamicResource.IFactory<ITextSelectorAspectImplementation> FACTORY = new IDynamicResource.IFactory<ITextSelectorAspectImplementation>() {
    @Override
    public ITextSelectorAspectImplementation create() {
      return new TextSelectorAspectImplementation();
    }

    @Override
    public ITextSelectorAspectImplementation create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new TextSelectorAspectImplementation(resourceRepository, resource);
    }
  };

  public TextSelectorAspectImplementation() {
    super(ITextSelectorAspectImplementation.TYPE_ID);
  }

  public TextSelectorAspectImplementation(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, ITextSelectorAspectImplementation.TYPE_ID);
  }

  @Override
  public ITextSelectorAspectInterface selectImplements() {
    return _getSingle(ITextSelectorAspectInterface.class, ElementPackage.TextSelectorAspectImplementation_implements);
  }

  /**
   * The underscore avoids the Java keyword implements.
   */
  public TextSelectorAspectImplementation setImplements(final ITextSelectorAspectInterface implements_) {
    _setSingle(ElementPackage.TextSelectorAspectImplementation_implements, implements_);
    return this;
  }

  @Override
  public ILinkSelector selectSelector() {
    return _getSingle(ILinkSelector.class, ElementPackage.TextSelectorAspectImplementation_selector);
  }

  public TextSelectorAspectImplementation setSelector(final ILinkSelector selector) {
    _setSingle(ElementPackage.TextSelectorAspectImplementation_selector, selector);
    return this;
  }

  @Override
  public IResource selectTarget() {
    return _getSingle(IResource.class, CorePackage.Decorator_target);
  }

  public TextSelectorAspectImplementation setTarget(final IResource target) {
    _setSingle(CorePackage.Decorator_target, target);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public TextSelectorAspectImplementation setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // The visitor sees implements, selector, target and typeOf in that order, one call each.
    _acceptSingle(ITextSelectorAspectInterface.class, ElementPackage.TextSelectorAspectImplementation_implements, visitor);
    _acceptSingle(ILinkSelector.class, ElementPackage.TextSelectorAspectImplementation_selector, visitor);
    _acceptSingle(IResource.class, CorePackage.Decorator_target, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse of selectImplements, looked up in the interface's own repository by its resource. It
   * returns a list, since several implementations may name the same interface.
   */
  public static List<ITextSelectorAspectImplementation> selectToMeImplements(final ITextSelectorAspectInterface object) {
    return _getToMeList(object.getRepository(), ITextSelectorAspectImplementation.class, ElementPackage.TextSelectorAspectImplementation_implements, object.getResource());
  }

  /**
   * Reverse of selectSelector; the single return type means one implementation per selector is
   * expected.
   */
  public static ITextSelectorAspectImplementation selectToMeSelector(final ILinkSelector object) {
    return _getToMeSingle(object.getRepository(), ITextSelectorAspectImplementation.class, ElementPackage.TextSelectorAspectImplementation_selector, object.getResource());
  }

}
