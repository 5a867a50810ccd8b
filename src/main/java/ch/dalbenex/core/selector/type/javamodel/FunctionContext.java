/*
 * Models a context that attaches a list of functions to a referenced abstract type. typeRef names
 * the type, function holds the ordered function list, and typeOf holds the resource's own class.
 * Values are stored through inherited DynamicResource helpers under TypePackage and CorePackage
 * keys, and accept visits function, typeOf and typeRef in that order. The two static lookups go
 * from a type or a function back to the contexts that refer to it.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractType;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

/**
 * <b>FunctionContext</b> ermöglicht es, den Funktionsraum zu erweitern.
 * <b>FunctionContext</b> makes it possible to extend the function space within the function context.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class FunctionContext extends DynamicResource implements IFunctionContext {

	/**
	 * Builds either an unbound context carrying only TYPE_ID or one bound to a repository and
	 * resource.
	 */
	public static final IDynamicResource.IFactory<IFunctionContext> FACTORY = new IDynamicResource.IFactory<IFunctionContext>() {

		@Override
		public IFunctionContext create() {
			return new FunctionContext();
		}

		@Override
		public IFunctionContext create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new FunctionContext(resourceRepository, resource);
		}

	};

	public FunctionContext() {
		super(TYPE_ID);
	}

	public FunctionContext(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// functionContext.function

	@Override
	public List<? extends IFunction> selectFunction() {
		return _getList(IFunction.class, TypePackage.FunctionContext_function);
	}

	/**
	 * Replaces the full function list rather than appending to it, and returns this so calls can
	 * be chained.
	 */
	public FunctionContext setFunction(List<? extends IFunction> function) {
		_setList(TypePackage.FunctionContext_function, function);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public FunctionContext setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// functionContext.typeRef

	@Override
	public IAbstractType selectTypeRef() {
		return _getSingle(IAbstractType.class, TypePackage.FunctionContext_typeRef);
	}

	public FunctionContext setTypeRef(IAbstractType typeRef) {
		_setSingle(TypePackage.FunctionContext_typeRef, typeRef);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptList(IFunction.class, TypePackage.FunctionContext_function, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
		_acceptSingle(IAbstractType.class, TypePackage.FunctionContext_typeRef, visitor);
	}

	// to me select methods

	public static List<IFunctionContext> selectToMeTypeRef(IAbstractType object) {
		// Returns a list, since several contexts may reference the same abstract type.
		return _getToMeList(object.getRepository(), IFunctionContext.class, TypePackage.FunctionContext_typeRef, object.getResource());
	}

	/**
	 * Returns a single context for the given function rather than a list.
	 */
	public static IFunctionContext selectToMeFunction(IFunction object) {
		return _getToMeSingle(object.getRepository(), IFunctionContext.class, TypePackage.FunctionContext_function, object.getResource());
	}



}
