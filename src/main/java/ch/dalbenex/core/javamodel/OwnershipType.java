/*
 * Represents an enumeration-like resource with two known values, aggregation and composition,
 * recognized by comparing the wrapped resource to CorePackage constants. Besides the name, comment
 * and type-of properties, it offers two visitor forms that dispatch on that value, one returning a
 * result and one returning nothing.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class OwnershipType extends DynamicResource implements IOwnershipType {

  public static final IDynamicResource.IFactory<IOwnershipType> FACTORY = new IDynamicResource.IFactory<IOwnershipType>() {

    @Override
    public IOwnershipType create() {
      return new OwnershipType();
    }

    @Override
    public IOwnershipType create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
      return new OwnershipType(resourceRepository, resource);
    }
  };

  public OwnershipType() {
    super(IOwnershipType.TYPE_ID);
  }

  public OwnershipType(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
    super(resourceRepository, resource, IOwnershipType.TYPE_ID);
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
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public OwnershipType setTypeOf(final IClass value) {
    _setSingle(CorePackage.Resource_typeOf, value);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Checks aggregation before composition and throws IllegalStateException naming the resource
   * when neither matches, so a new ownership value needs a branch here and in the void form below.
   */
  @Override
  public <R> R accept(final IOwnershipType.IValueVisitor<R> visitor) {
    if (isAggregation()) {
      return visitor.visitAggregation();
    }
    if (isComposition()) {
      return visitor.visitComposition();
    }
    throw new IllegalStateException("unknown enumvalue: " + this.fResource);
  }

  /**
   * Same dispatch without a result; the return after each visit keeps the throw at the end from
   * being reached once a branch has matched.
   */
  @Override
  public void accept(final IOwnershipType.IValueVoidVisitor visitor) {
    if (isAggregation()) {
      visitor.visitAggregation();
      return;
    }
    if (isComposition()) {
      visitor.visitComposition();
      return;
    }
    throw new IllegalStateException("unknown enumvalue: " + this.fResource);
  }

  @Override
  public boolean isAggregation() {
    // Compares the wrapped resource by equals, e.g. a wrapper whose resource equals
    // OwnershipType_Composition gives false here and true from isComposition.
    return getResource().equals(CorePackage.OwnershipType_Aggregation);
  }

  @Override
  public boolean isComposition() {
    return getResource().equals(CorePackage.OwnershipType_Composition);
  }
}
