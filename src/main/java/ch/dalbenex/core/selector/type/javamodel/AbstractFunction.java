/*
 * Wraps a repository resource as an abstract function description with five properties: comment,
 * name, parameter list, return type and type-of class. Each property is read and written through
 * inherited DynamicResource helpers under a CorePackage or TypePackage key. FACTORY supplies the
 * instances, the select methods and setters work on the stored values, and accept walks the same
 * five properties for a visitor. The static selectToMeReturnType starts from a type instead and
 * asks that type's repository for the function tied to it.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

/**
 * <b>AbstractFunction</b> ist ein abstrakter Funktionsaufruf. <b>AbstractFunction</b> is an abstract function call.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class AbstractFunction extends DynamicResource implements IAbstractFunction {

	/**
	 * Creates instances for the dynamic-resource machinery: the no-argument form yields an object
	 * carrying only TYPE_ID, and the two-argument form binds it to an existing repository and
	 * resource.
	 */
	public static final IDynamicResource.IFactory<IAbstractFunction> FACTORY = new IDynamicResource.IFactory<IAbstractFunction>() {

		@Override
		public IAbstractFunction create() {
			return new AbstractFunction();
		}

		@Override
		public IAbstractFunction create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new AbstractFunction(resourceRepository, resource);
		}

	};

	public AbstractFunction() {
		super(TYPE_ID);
	}

	public AbstractFunction(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// AbstractFunction.comment

	@Override
	public String selectComment() {
		return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
	}

	/**
	 * Returns nothing, unlike setParam or setReturnType, so it cannot be chained.
	 */
	public void setComment(String comment) {
		_setSingleAttribute(CorePackage.Commentable_comment, comment);
	}

	// AbstractFunction.name

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	// AbstractFunction.param

	@Override
	public List<? extends IParam> selectParam() {
		return _getList(IParam.class, TypePackage.Function_param);
	}

	/**
	 * Replaces the whole parameter list under the Function_param key and returns this so calls can
	 * be chained.
	 */
	public AbstractFunction setParam(List<? extends IParam> param) {
		_setList(TypePackage.Function_param, param);
		return this;
	}

	// AbstractFunction.returnType

	@Override
	public IType selectReturnType() {
		return _getSingle(IType.class, TypePackage.AbstractFunction_returnType);
	}

	public AbstractFunction setReturnType(IType returnType) {
		_setSingle(TypePackage.AbstractFunction_returnType, returnType);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public AbstractFunction setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		// Visits the properties in a fixed order (comment, name, parameters, return type,
		// type-of), so a visitor that relies on position sees exactly that sequence.
		_acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptList(IParam.class, TypePackage.Function_param, visitor);
		_acceptSingle(IType.class, TypePackage.AbstractFunction_returnType, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	// to me select methods

	public static IAbstractFunction selectToMeReturnType(IType object) {
		// Looks up through the given type's own repository and resource and yields a single
		// IAbstractFunction for the return-type key rather than a list.
		return _getToMeSingle(object.getRepository(), IAbstractFunction.class, TypePackage.AbstractFunction_returnType, object.getResource());
	}



}
