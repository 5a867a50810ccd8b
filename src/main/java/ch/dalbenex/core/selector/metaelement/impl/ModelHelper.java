package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.impl.IGenericLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty;
import ch.dalbenex.core.selector.metaelement.link.FixedLinkFactory;
import ch.dalbenex.core.selector.metaelement.link.ILink;
import ch.dalbenex.core.selector.metaelement.link.ILinkFactory;
import ch.dalbenex.core.selector.metaelement.link.IListLink;
import ch.dalbenex.core.selector.metaelement.link.IValueLink;
import ch.dalbenex.core.selector.metaelement.link.ParentLinkFactory;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A Model Helper.
 **/
public class ModelHelper {

  /**
   * -----------------------------------------------------------------
   * #                  Get Link factory                             #
   * -----------------------------------------------------------------
   */
  private final static class GetLinkFactoryVisitor<E extends IModifiableElement> implements LinkType.IVisitor<ILinkFactory<E>> {
    /**
     * Kept only so that visitBottomUpRelative can check that the element type is a parent element.
     */
    private final Class<E> fElementType;

    private GetLinkFactoryVisitor(final Class<E> elementType) {
      fElementType = elementType;
    }

    /**{@inheritDoc}**/
    @Override
    public ILinkFactory<E> visitFix() {
      return FixedLinkFactory.instance();
    }

    /**{@inheritDoc}**/
    @Override
    public ILinkFactory<E> visitBottomUpRelative() {
      // The ParentLinkFactory is created untyped and cast to E, so this assertion is the only
      // check that E extends IParentElement.
      Assert.assertTrue("BottomUpRelative requires the range to extend IParentElement", IParentElement.class.isAssignableFrom(fElementType));
      return ObjectUtil.castIgnoreWarning(new ParentLinkFactory<>());
    }

  }

  /**
   * Holds static helpers only and is never instantiated.
   */
  private ModelHelper() {
  }

  /**
   * Insert {@code element} into {@code elements} before {@code insertBefore}.
   *
   * @param parent the parent the element is inserted into
   * @param elements the list property
   * @param element the element to insert
   * @param insertBefore the element to insert before, null to append at end.
   */
  public static final <P extends IModifiableParentElement, C extends IModifiableChild>
          void insert(final P parent, final IListProperty<C> elements, final C element, @CheckForNull final C insertBefore) {
    // A non-null insertBefore must already be a child of this parent. Null appends at the end.
    Assert.assertTrue("insertBefore is not an element of this context", insertBefore == null || (insertBefore.getParentOrNull() == parent));
    Assert.assertFalse("element already attached", element.hasParent());
    Assert.assertFalse("cannot be added to itself", parent.isSame(element));
    Assert.assertEquals(element.getModel(), parent.getModel());

    // Check is called after insert property
    elements.insert(element, insertBefore);
    // The list property, not this helper, sets the parent. This checks that it did.
    Assert.assertTrue("expected to be set by insertion property", element.getParentOrNull() == parent);
  }

  /**
   * Remove {@code element}.
   *
   * @param parent the parent the element is removed from
   * @param elements the list property
   * @param element the element to remove
   */
  public static final <C extends IModifiableChild> void remove(final IModifiableParentElement parent, final IListProperty<C> elements, final C element) {
    Assert.assertSame("element is not a child of this parent", element.getParentOrNull(), parent);
    // Check is called after remove property
    elements.remove(element);
    // The removal property must clear the parent. This helper never clears it itself.
    Assert.assertNull("expected to be set by removal property ", element.getParentOrNull());
  }

  /**
   * An OptionalChild is a ListElement with max 1 element.
   *
   * @param element the new Element or {@code null} to delete.
   */
  public static <T extends IModifiableChild> void setOptionalChild(final IModifiableParentElement parent, final IListProperty<T> children, @CheckForNull final T element) {
    // The old child is removed before the new one is checked. Passing the current child again
    // works, because it has no parent once it is removed.
    if (!children.isEmpty()) {
      final T child = children.remove(0);
      Assert.assertNull("expected to be set by set property ", child.getParentOrNull());
    }
    if (element != null) {
      Assert.assertEquals(parent.getModel(), element.getModel());
      Assert.assertFalse("child inserted into another parent", element.hasParent());
      // Check is called after insert property
      children.insert(element, null);
      Assert.assertTrue("expected to be set by set property ", element.getParentOrNull() == parent);
    }
  }

  /**
   * An NonOptionalChild is a ListElement with exactly 1 element.
   *
   * @param element the new Element.
   */
  public static <T extends IModifiableChild> void setNonOptionalChild(final IModifiableParentElement parent, final IListProperty<T> children, final T element) {
    // Unlike setOptionalChild, the list property does not manage parents here. The old child is
    // detached by hand, and the new child's parent is set after either branch.
    Assert.assertEquals(parent.getModel(), element.getModel());
    if (children.isEmpty()) {
      children.insert(element, null);
    } else {
      children.get(0).getInternal().setParent(null);
      children.set(0, element);
    }
    element.getInternal().setParent(parent);
  }

  /**
   * An OptionalChild is a ListElement with max 1 element.
   *
   * @return the first child or {@code null} if there is none.
   * @throws ClassCastException if the element is not of type T.
   */
  @CheckForNull
  public static <T extends IModifiableChild> T getOptionalChild(final IListProperty<T> children, final Class<T> childElementType) {
    // Class.cast(null) returns null, so an empty list gives null rather than an exception.
    return childElementType.cast(children.isEmpty() ? null : children.get(0));
  }

  /**
   * An NonOptionalChild is a ListElement with exactly 1 element.
   *
   * @return the first child or {@code null} if there is none.
   * @throws ClassCastException if the element is not of type T.
   */
  @CheckForNull
  public static <T extends IModifiableChild> T getNonOptionalChild(final IListProperty<T> children, final Class<T> childElementType) {
    // Same as getOptionalChild, so an empty list gives null even though a child is expected.
    return getOptionalChild(children, childElementType);
  }

  /**
   * Create a literal, or {@code null} if the value is {@code null}.
   *
   * @param type the Java type of the value
   * @param literalType the literal range node
   */
  @CheckForNull
  public static <T> Literal toLiteralOrNull(final IReadJobExecutor executor, final INode literalType, final Class<T> type,
          @CheckForNull final T boxedJavaValue) {
    if (boxedJavaValue == null) {
      return null;
    }
    return toLiteralNonNull(executor, literalType, type, boxedJavaValue);
  }

  /**
   * Create a literal. Falls back to a string literal if the range has no aspect matching {@code type}.
   *
   * @param type the Java type of the value
   * @param literalType the literal range node
   */
  public static <T> Literal toLiteralNonNull(final IReadJobExecutor executor, final INode literalType, final Class<T> type, final T boxedJavaValue) {
    // The aspect is null when the range has no aspect or its aspect is not generic. Either case
    // falls back to the string aspect.
    IGenericLiteralAspect<?> aspect = ObjectUtil.castOrNull(JavaTypeUtil.getLiteralAspectForLiteralRangeOrNull(executor, literalType), IGenericLiteralAspect.class);
    // The value type must equal the given type exactly. A subclass or a primitive class does not
    // match and also falls back to the string aspect.
    if ((aspect == null) || !aspect.getValueType().equals(type)) {
      aspect = StringLiteralAspect.INSTANCE;
    }
    final IGenericLiteralAspect<T> literalAspect = ObjectUtil.castIgnoreWarning(aspect);
    return literalAspect.create(boxedJavaValue);
  }

  /**
   * Create a list of literals.
   *
   * @param type the Java type of the values
   * @param literalType the literal range node
   */
  public static <T> List<Literal> toLiteralList(final IReadJobExecutor executor, final INode literalType, final Class<T> type, final List<T> boxedJavaValues) {
    // An empty input gives an immutable list, and any other input gives a mutable ArrayList.
    // Callers must not rely on being able to modify the result.
    if (boxedJavaValues.isEmpty()) {
      return Collections.emptyList();
    }
    final ArrayList<Literal> literals = new ArrayList<>(boxedJavaValues.size());
    for (final T boxedJavaValue : boxedJavaValues) {
      literals.add(toLiteralNonNull(executor, literalType, type, boxedJavaValue));
    }
    return literals;
  }

  /**
   * Converts a Literal Range to a Java type.
   *
   * @param literalType
   * @return the boxed Java type.
   */
  public static Class<?> toJavaType(final IReadJobExecutor executor, final INode literalType) {
    return JavaTypeUtil.getJavaBoxedTypeForLiteral(executor, literalType);
  }

  /**
   * Converts a Literal Range to a Java value.
   *
   * @param literalType
   * @param literalValue
   * @return the Java value.
   */
  @CheckForNull
  public static <T> T toJavaObject(final IReadJobExecutor executor, final INode literalType, final Class<T> type, final IResourceScope valueScope, final INode literalValue) {
    final Object valueObject = JavaTypeUtil.literalRangeValueToObjectOrNull(executor, literalType, valueScope, literalValue);
    // A null value stays null. A value of another type throws ClassCastException.
    return type.cast(valueObject);
  }

  /**
   * Converts a Literal Range to a List of Java values.
   *
   * @param literalType
   * @param literalValues
   * @return the Java values, empty if the range has no aspect matching {@code type}.
   */
  public static <T> List<T> toJavaObjects(final IReadJobExecutor executor, final INode literalType, final Class<T> type, final IResourceScope valueScope,
          final List<INode> literalValues) {
    if (literalValues.isEmpty()) {
      return Collections.emptyList();
    }
    final ILiteralAspect aspect = JavaTypeUtil.getLiteralAspectForLiteralRangeOrNull(executor, literalType);
    // A missing aspect or an inexact type match gives an empty list instead of throwing.
    if ((aspect == null) || !aspect.getValueType().equals(type)) {
      return Collections.emptyList();
    }
    final ArrayList<T> objects = new ArrayList<>(literalValues.size());
    for (final INode literalValue : literalValues) {
      final Object value = aspect.getValue(executor, valueScope, literalValue);
      // Null values are dropped, so the result can be shorter than the input and its indexes need
      // not match the input's.
      if (value == null) {
        continue;
      }
      objects.add(type.cast(value));
    }
    return objects;
  }

  /**
   * Assert the model of the element is the given model.
   */
  public static void assertSameModel(final IElement element, final IModel model) {
    // The models are compared by identity, not by equals.
    if (element.getModel() == model) {
      return;
    }
    Assert.fail(new StringBuilder("cannot translate ").append(element).append(" to modifiable through other model ").append(model).toString());
  }

  /**
   * Assert both elements have the same modification root.
   */
  public static void assertSameModificationRoot(final IModifiableElement element, final IModifiableElement other) {
    // The modification roots are compared by identity.
    if (element.getModificationRoot() == other.getModificationRoot()) {
      return;
    }
    Assert.fail(new StringBuilder("cannot translate ").append(element).append(" with ").append(element.getModificationRoot()).append(" to modifiable through ").append(other)
            .append(" with ").append(other.getModificationRoot()).toString());
  }

  /**
   * Resets the parent of {@code oldValue} to null, but only if its parent is still {@code oldParent}.
   */
  public static void setParentNullIfParentNotChanged(@CheckForNull final IModifiableElement oldValue, final IElement oldParent) {
    // Detaches the element only if it still belongs to oldParent, so an element that has moved to
    // another parent keeps that parent.
    if (isAllowedSetParent(oldParent, oldValue)) {
      oldValue.getInternal().setParent(null);
    }
  }

  /**
   * @return true if {@code oldValue} is not null and its parent is still {@code oldParent}
   */
  public static boolean isAllowedSetParent(final IElement oldParent, @CheckForNull final IModifiableElement oldValue) {
    // A null value gives false, which lets setParentNullIfParentNotChanged accept null.
    if (oldValue == null) {
      return false;
    }
    final IModifiableElement oldParentOfNewValue = oldValue.getParentOrNull();
    // An element without a parent gives false here.
    return oldParent.equals(oldParentOfNewValue);
  }

  /**
   * The factory may return no link. In that case the list is left unchanged.
   */
  public static <E extends IModifiableElement> void addLinkIfNotNull(final List<ILink> links, final IElementValueProperty<E> elementProperty, final Class<E> elementType,
          final LinkType linkType) {
    final ILinkFactory<E> linkFactory = getLinkFactory(elementProperty.getPropertyId(), elementType, linkType);
    final IValueLink<E> valueLink = linkFactory.createNewLink(elementProperty, elementType);
    if (valueLink == null) {
      return;
    }
    links.add(valueLink);
  }

  /**
   * Translate the link type into a link factory.
   *
   * @param propertyId the id of the property the link is created for
   * @param elementType the element type
   * @param linkType the type of link
   */
  @SuppressWarnings("unchecked")
  public static <E extends IModifiableElement> ILinkFactory<E> getLinkFactory(final INode propertyId, final Class<E> elementType, final LinkType linkType) {
    // A new visitor is made on each call because it holds the element type for the check.
    return linkType.accept(new GetLinkFactoryVisitor<>(elementType));
  }

  /**
   * Unlike addLinkIfNotNull, the created link is added without a null check.
   */
  @SuppressWarnings("unchecked")
  public static <E extends IModifiableElement> void addLink(final List<ILink> links, final IElementListProperty<E> elementProperty, final Class<E> elementType, final LinkType linkType) {
    final ILinkFactory<E> linkFactory = getLinkFactory(elementProperty.getPropertyId(), elementType, linkType);
    final IListLink<E> listLink = linkFactory.createNewLink(elementProperty, elementType);
    links.add(listLink);
  }

}
