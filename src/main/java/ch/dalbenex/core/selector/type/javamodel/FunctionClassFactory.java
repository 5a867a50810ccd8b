/*
 * Models a named collection of functions tied to one Java class. It stores a name attribute, an
 * ordered multimap of aspect implementations keyed by Resource, the IClass given by type, and the
 * resource's own typeOf class, each read and written through inherited DynamicResource helpers.
 * FACTORY builds instances, the select and set methods work on the stored values, and accept
 * visits them in declaration order. selectToMeType resolves a class back to the factory that names
 * it as type.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.util.collection.IMultiMapOrdered;

/**
 * <b>FunctionClassFactory</b> deklariert eine Funktionssammlung wie z.B. Stringfunktionen oder Objektfunktionen als statische Funktionsaufrufe.
 * <b>FunctionClassFactory</b> declares a function collection such as string functions or object functions as static function calls.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class FunctionClassFactory extends DynamicResource implements IFunctionClassFactory {

	/**
	 * Creates either unbound instances carrying only TYPE_ID or instances bound to an existing
	 * repository and resource.
	 */
	public static final IDynamicResource.IFactory<IFunctionClassFactory> FACTORY = new IDynamicResource.IFactory<IFunctionClassFactory>() {

		@Override
		public IFunctionClassFactory create() {
			return new FunctionClassFactory();
		}

		@Override
		public IFunctionClassFactory create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new FunctionClassFactory(resourceRepository, resource);
		}

	};

	public FunctionClassFactory() {
		super(TYPE_ID);
	}

	public FunctionClassFactory(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// FunctionClassFactory.name

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	// FunctionClassFactory.aspect

	@Override
	public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
		// Returns the aspect implementations as an ordered multimap, so one Resource key can map
		// to several implementations.
		return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
	}

	/**
	 * Replaces the whole aspect multimap under AspectProvider_aspect and returns this so calls can
	 * be chained.
	 */
	public FunctionClassFactory setAspect(IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
		_setMultiMap(CorePackage.AspectProvider_aspect, aspect);
		return this;
	}

	// FunctionClassFactory.type

	@Override
	public IClass selectType() {
		return _getSingle(IClass.class, TypePackage.FunctionClassFactory_type);
	}

	public FunctionClassFactory setType(IClass type) {
		_setSingle(TypePackage.FunctionClassFactory_type, type);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public FunctionClassFactory setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		// The aspect multimap is visited second, between the name and the type, so visitors see
		// the four properties in the order name, aspect, type, typeOf.
		_acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
		_acceptSingle(IClass.class, TypePackage.FunctionClassFactory_type, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	// to me select methods

	public static IFunctionClassFactory selectToMeType(IClass object) {
		// Resolves to one factory, not a list, for the class stored under
		// FunctionClassFactory_type.
		return _getToMeSingle(object.getRepository(), IFunctionClassFactory.class, TypePackage.FunctionClassFactory_type, object.getResource());
	}



}
