/*
 * Wraps a dynamic resource of the template-line-function type, giving typed access to its comment,
 * name, parameters, text selector and typeOf through the inherited property helpers. FACTORY
 * creates instances, accept reports each property to a visitor, and selectToMeText finds the
 * function that uses a given selector as its text.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.element.javamodel.ILinkSelector;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class TemplateLineFunction extends DynamicResource implements ITemplateLineFunction {

  /**
   * Either creates an instance carrying only the type id, or binds one to an existing repository
   * and resource.
   */
  public static final IDynamicResource.IFactory<ITemplateLineFunction> FACTORY = new IDynamicResource.IFactory<ITemplateLineFunction>() {

    @Override
    public ITemplateLineFunction create() {
      return new TemplateLineFunction();
    }

    @Override
    public ITemplateLineFunction create(IDynamicResourceRepository resourceRepository, Resource resource) {
      return new TemplateLineFunction(resourceRepository, resource);

    }

  };

  public TemplateLineFunction() {
    super(ITemplateLineFunction.TYPE_ID);
  }

  public TemplateLineFunction(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ITemplateLineFunction.TYPE_ID);
  }


  @Override
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  /**
   * Returns void, so it cannot be chained like setParam, setText or setTypeOf.
   */
  public void setComment(String comment) {
    _setSingleAttribute(CorePackage.Commentable_comment, comment);
  }

  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  @Override
  public List<? extends IParam> selectParam() {
    return _getList(IParam.class, TypePackage.Function_param);
  }

  /**
   * Replaces the list stored under Function_param and returns this for chaining.
   */
  public TemplateLineFunction setParam(List<? extends IParam> param) {
    _setList(TypePackage.Function_param, param);
    return this;
  }

  @Override
  public ILinkSelector selectText() {
    return _getSingle(ILinkSelector.class, TypePackage.TemplateLineFunction_text);
  }

  /**
   * The text is held as an ILinkSelector reference under TemplateLineFunction_text rather than as
   * a String attribute.
   */
  public TemplateLineFunction setText(ILinkSelector text) {
    _setSingle(TypePackage.TemplateLineFunction_text, text);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public TemplateLineFunction setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  /**
   * Visits comment, name, params, text and typeOf in that order; a new property also needs a call
   * here or visitors will not see it.
   */
  @Override
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptList(IParam.class, TypePackage.Function_param, visitor);
    _acceptSingle(ILinkSelector.class, TypePackage.TemplateLineFunction_text, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Looks in the selector's own repository for the single ITemplateLineFunction whose text
   * property refers to that selector's resource; a null argument fails at getRepository.
   */
  public static ITemplateLineFunction selectToMeText(ILinkSelector object) {
    return _getToMeSingle(object.getRepository(), ITemplateLineFunction.class, TypePackage.TemplateLineFunction_text, object.getResource());
  }

}
