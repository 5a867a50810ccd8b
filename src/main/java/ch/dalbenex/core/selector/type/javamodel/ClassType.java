/*
 * Holds a reference from a type-selector node to a Java class model. classRef names the referenced
 * IClass and typeOf the resource's own class, both stored as single values under their property
 * keys. FACTORY creates the objects, and accept hands both properties to a visitor in that order.
 * selectToMeClassRef goes the other way, finding the ClassType resources that point at a given
 * class.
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
 * <b>ClassType</b> is the reference to a Java class.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ClassType extends DynamicResource implements IClassType {

	/**
	 * The no-argument create yields an unbound object carrying only TYPE_ID; the other binds it to
	 * a repository and resource.
	 */
	public static final IDynamicResource.IFactory<IClassType> FACTORY = new IDynamicResource.IFactory<IClassType>() {

		@Override
		public IClassType create() {
			return new ClassType();
		}

		@Override
		public IClassType create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new ClassType(resourceRepository, resource);
		}

	};

	public ClassType() {
		super(TYPE_ID);
	}

	public ClassType(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// ClassType.classRef

	@Override
	public IClass selectClassRef() {
		return _getSingle(IClass.class, TypePackage.ClassType_classRef);
	}

	/**
	 * Replaces the referenced class and returns this, so the call can be chained with setTypeOf.
	 */
	public ClassType setClassRef(IClass classRef) {
		_setSingle(TypePackage.ClassType_classRef, classRef);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public ClassType setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingle(IClass.class, TypePackage.ClassType_classRef, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

	// to me select methods

	public static List<IClassType> selectToMeClassRef(IClass object) {
		// Returns a list because several ClassType resources may reference the same class.
		return _getToMeList(object.getRepository(), IClassType.class, TypePackage.ClassType_classRef, object.getResource());
	}


}
