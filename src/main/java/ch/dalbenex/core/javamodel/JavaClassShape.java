/*
 * Wraps a stored resource as a Java class shape. It holds a comment, a container flag, a figure
 * class name, a name, an ordered list of border shapes and a type-of class. Scalar values are read
 * and written as single attributes, and references as single or list properties, through the
 * dynamic resource base. Reference setters return this for chaining; attribute setters return
 * nothing. The property visitor passes all six properties on, the four attributes first, then the
 * border-shape list and the type.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class JavaClassShape extends DynamicResource implements IJavaClassShape {

	/**
	 * Dynamic create factory to create dynamic resources representing passed resources
	 */
	@SuppressWarnings("hiding")
	public static final IDynamicResource.IFactory<IJavaClassShape> FACTORY = new IDynamicResource.IFactory<IJavaClassShape>() {

		public IJavaClassShape create() {
			return new JavaClassShape();
		}

		public IJavaClassShape create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
			return new JavaClassShape(resourceRepository, resource);
		}

	};

	public JavaClassShape() {
		super(IJavaClassShape.TYPE_ID);
	}

	public JavaClassShape(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource resource) {
		super(resourceRepository, resource, IJavaClassShape.TYPE_ID);
	}

	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	public void setComment(String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	/**
	 * The return type is a boxed Boolean, so a caller that unboxes it must handle null.
	 */
	public Boolean selectContainer() {
		return _getSingleAttribute(Boolean.class, CorePackage.JavaClassShape_container);
	}

	public void setContainer(Boolean container) {
		_setSingleAttribute(CorePackage.JavaClassShape_container, container);
	}

	/**
	 * The figure class is held only as a name string; nothing here loads or checks that class.
	 */
	public String selectFigureClass() {
		return _getSingleAttribute(String.class, CorePackage.JavaClassShape_figureClass);
	}

	public void setFigureClass(String figureClass) {
		_setSingleAttribute(CorePackage.JavaClassShape_figureClass, figureClass);
	}

	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	/**
	 * The wildcard element type lets callers read elements as IAbstractBorderShape but not add to
	 * the list through this type.
	 */
	public List<? extends IAbstractBorderShape> selectBorderShape() {
		return _getList(IAbstractBorderShape.class, CorePackage.AbstractShape_borderShape);
	}

	/**
	 * Replaces the whole border-shape list in one call; there is no per-element add here.
	 */
	public JavaClassShape setBorderShape(List<? extends IAbstractBorderShape> borderShape) {
		_setList(CorePackage.AbstractShape_borderShape, borderShape);
		return this;
	}

	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public JavaClassShape setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	/**
	 * The border shapes go through the list visitor rather than the single visitor, so each
	 * element is visited in list order.
	 */
	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(Boolean.class, CorePackage.JavaClassShape_container, visitor);
		_acceptSingleAttribute(String.class, CorePackage.JavaClassShape_figureClass, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptList(IAbstractBorderShape.class, CorePackage.AbstractShape_borderShape, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

}
