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
 * <b>FunctionSpace</b> hat drei Verwendungszwecke: - Modellierung von Modellfunktionen. Hierbei wird <b>FunctionSpace</b> von einer Klasse abgeleitet. Dies gilt nur für Klassen, welche die Annotation <b>FunctionSpace.FunctionSpace</b>
 * besitzen. Modellfunktionen werden wie duynamische Methoden einer <b>Class</b> verwendet. - Funktionskontext. Hierbei wird diese Klasse von einer <b>ClassFactory</b> abgeleitet. Innerhalb des Funktionsraums der <b>ClassFactory</b> ist der Inhalt
 * des Funktionsraums verfügbar. - Implementierung von <b>AbstractFunctionSpace</b> durch eine Java Klasse. In diesem Fall ist es notwendig, dass <b>FunctionSpace</b> direkt von einem <b>ECoreType</b> abgeleitet wird.
 * <b>FunctionSpace</b> has three uses: - Modeling model functions. In this case, <b>FunctionSpace</b> is derived from a class. This only applies to classes that have the annotation <b>FunctionSpace.FunctionSpace</b>. Modeling functions are used like
 * dynamic methods of a <b>Class</b>. - Function context. In this case, this class is derived from a <b>ClassFactory</b>. Within the function area of the <b>ClassFactory</b>, the contents of the function area are available. - Implementation of
 * <b>AbstractFunctionSpace</b> by a Java class. In this case it is necessary that <b>FunctionSpace</b> is derived directly from an <b>ECoreType</b>.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class FunctionSpace extends DynamicResource implements IFunctionSpace {

	public static final IDynamicResource.IFactory<IFunctionSpace> FACTORY = new IDynamicResource.IFactory<IFunctionSpace>() {

		@Override
		public IFunctionSpace create() {
			return new FunctionSpace();
		}

		@Override
		public IFunctionSpace create(IDynamicResourceRepository resourceRepository, Resource resource) {
			return new FunctionSpace(resourceRepository, resource);
		}

	};

	public FunctionSpace() {
		super(TYPE_ID);
	}

	public FunctionSpace(IDynamicResourceRepository resourceRepository, Resource resource) {
		super(resourceRepository, resource, TYPE_ID);
	}

	// FunctionSpace.name

	@Override
	public String selectName() {
		return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
	}

	public void setName(String name) {
		_setSingleAttribute(CorePackage.NamedResource_name, name);
	}

	// FunctionSpace.extends

	@Override
	public List<? extends IAbstractFunctionSpace> selectExtends() {
		return _getList(IAbstractFunctionSpace.class, TypePackage.AbstractFunctionSpace_extends);
	}

	public FunctionSpace setExtends(List<? extends IAbstractFunctionSpace> extends_) {
		_setList(TypePackage.AbstractFunctionSpace_extends, extends_);
		return this;
	}

	// FunctionSpace.functionContext

	@Override
	public List<? extends IFunctionContext> selectFunctionContext() {
		return _getList(IFunctionContext.class, TypePackage.AbstractFunctionSpace_functionContext);
	}

	public FunctionSpace setFunctionContext(List<? extends IFunctionContext> functionContext) {
		_setList(TypePackage.AbstractFunctionSpace_functionContext, functionContext);
		return this;
	}

	// FunctionSpace.metaModel

	@Override
	public IMetaModel selectMetaModel() {
		return _getSingle(IMetaModel.class, TypePackage.AbstractFunctionSpace_metaModel);
	}

	public FunctionSpace setMetaModel(IMetaModel metaModel) {
		_setSingle(TypePackage.AbstractFunctionSpace_metaModel, metaModel);
		return this;
	}

	@Override
	public IClass selectTypeOf() {
		return _getSingle(IClass.class, CorePackage.Resource_typeOf);
	}

	public FunctionSpace setTypeOf(IClass typeOf) {
		_setSingle(CorePackage.Resource_typeOf, typeOf);
		return this;
	}

	// Property Iterator Support

	@Override
	public void accept(IPropertyValueVisitor visitor) {
		_acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
		_acceptList(IAbstractFunctionSpace.class, TypePackage.AbstractFunctionSpace_extends, visitor);
		_acceptList(IFunctionContext.class, TypePackage.AbstractFunctionSpace_functionContext, visitor);
		_acceptSingle(IMetaModel.class, TypePackage.AbstractFunctionSpace_metaModel, visitor);
		_acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
	}

}
