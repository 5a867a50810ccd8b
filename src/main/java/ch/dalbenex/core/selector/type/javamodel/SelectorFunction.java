/*
 * Wraps a dynamic resource of the selector-function type, exposing its comment, name, parameter
 * list, return type, selector and typeOf properties as typed getters and setters over the
 * inherited property helpers. FACTORY builds instances, accept walks every property in a fixed
 * order, and the static selectToMe methods go the other way, from a referenced object back to the
 * function that holds it.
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

/**
 * Suppresses the FindBugs report that equals is inherited from DynamicResource without being
 * overridden here.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class SelectorFunction extends DynamicResource implements ISelectorFunction {

  /**
   * The no-argument create passes only the type id, while the two-argument create binds the new
   * object to the given repository and resource.
   */
  public static final IDynamicResource.IFactory<ISelectorFunction> FACTORY = new IDynamicResource.IFactory<ISelectorFunction>() {

    @Override
    public ISelectorFunction create() {
      return new SelectorFunction();
    }

    @Override
    public ISelectorFunction create(IDynamicResourceRepository resourceRepository, Resource resource) {
      return new SelectorFunction(resourceRepository, resource);

    }

  };

  public SelectorFunction() {
    super(ISelectorFunction.TYPE_ID);
  }

  public SelectorFunction(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ISelectorFunction.TYPE_ID);
  }


  @Override
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  /**
   * Attribute setters return void, so unlike the reference setters below they cannot be chained.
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
   * Stores the whole list under Function_param and returns this, so calls chain, as in
   * setParam(p).setReturnType(t).setSelector(s).
   */
  public SelectorFunction setParam(List<? extends IParam> param) {
    _setList(TypePackage.Function_param, param);
    return this;
  }

  @Override
  public ITypeOrTypeReference selectReturnType() {
    return _getSingle(ITypeOrTypeReference.class, TypePackage.SelectorFunction_returnType);
  }

  public SelectorFunction setReturnType(ITypeOrTypeReference returnType) {
    _setSingle(TypePackage.SelectorFunction_returnType, returnType);
    return this;
  }

  @Override
  public ILinkSelector selectSelector() {
    return _getSingle(ILinkSelector.class, TypePackage.SelectorFunction_selector);
  }

  public SelectorFunction setSelector(ILinkSelector selector) {
    _setSingle(TypePackage.SelectorFunction_selector, selector);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public SelectorFunction setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  /**
   * Hands the properties to the visitor in this order: comment, name, params, return type,
   * selector, typeOf; reordering these calls changes the order every visitor sees.
   */
  @Override
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptList(IParam.class, TypePackage.Function_param, visitor);
    _acceptSingle(ITypeOrTypeReference.class, TypePackage.SelectorFunction_returnType, visitor);
    _acceptSingle(ILinkSelector.class, TypePackage.SelectorFunction_selector, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse lookup in the object's own repository for the single ISelectorFunction whose selector
   * property refers to the object's resource; a null argument fails at getRepository.
   */
  public static ISelectorFunction selectToMeSelector(ILinkSelector object) {
    return _getToMeSingle(object.getRepository(), ISelectorFunction.class, TypePackage.SelectorFunction_selector, object.getResource());
  }

  /**
   * The same reverse lookup as selectToMeSelector, but matched through the returnType property.
   */
  public static ISelectorFunction selectToMeReturnType(ITypeOrTypeReference object) {
    return _getToMeSingle(object.getRepository(), ISelectorFunction.class, TypePackage.SelectorFunction_returnType, object.getResource());
  }

}
