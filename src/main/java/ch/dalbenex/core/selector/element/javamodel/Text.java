/*
 * Concrete dynamic resource holding a plain string attribute and a typeOf reference. The string
 * goes through the attribute helpers, _getSingleAttribute, _setSingleAttribute and
 * _acceptSingleAttribute, because it is a value rather than another resource. The typeOf reference
 * uses the reference helpers, like the other classes here. FACTORY supplies both construction
 * paths.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.element.ElementPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Text extends DynamicResource implements IText {

  public final static IDynamicResource.IFactory<IText> FACTORY = new IDynamicResource.IFactory<IText>() {
    @Override
    public IText create() {
      return new Text();
    }

    @Override
    public IText create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new Text(resourceRepository, resource);
    }
  };

  public Text() {
    super(IText.TYPE_ID);
  }

  public Text(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, IText.TYPE_ID);
  }

  @Override
  public String selectText() {
    return _getSingleAttribute(String.class, ElementPackage.Text_text);
  }

  /**
   * Unlike setTypeOf, this returns nothing, so it cannot sit in a call chain.
   */
  public void setText(final String text) {
    _setSingleAttribute(ElementPackage.Text_text, text);
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public Text setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    // The text attribute is visited before typeOf.
    _acceptSingleAttribute(String.class, ElementPackage.Text_text, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

}
