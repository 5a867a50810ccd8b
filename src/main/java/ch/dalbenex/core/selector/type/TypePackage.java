package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.Resource;

/**
 * The model element package ch.dalbenex.core.selector.type.
 */
public final class TypePackage {

	/**
	 * Do not use this constructor. Only for internal use.
	 */
	private TypePackage() {}

	/**
	 * Returns the selector scope name for the meta model "ch.dalbenex.core.selector.type"
	 * @return the scope name ("ch.dalbenex.core")
	 */
	public static final String getScopeName() {
		return "ch.dalbenex.core";
	}

	/**
	 * Returns the resource folder path for the meta model "ch.dalbenex.core.selector.type"
	 * @return the resource folder path ("asrc")
	 */
	public static final String getResourceFolderPath() {
		return "asrc";
	}

	/**
	 * Returns the selector package name
	 * @return the package name ("ch.dalbenex.core.selector.type")
	 */
	public static final String getPackageName() {
		return "ch.dalbenex.core.selector.type";
	}

	/**
	 * Identifier of the returnType property.
	 */
	public final static Resource AbstractFunction_returnType = new Resource("43f5149e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AbstractFunctionSpace concept.
	 */
	public final static Resource AbstractFunctionSpace = new Resource("e1227474-b4b7-11de-9ed6-bb77a9768f55");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource AbstractFunctionSpace_extends = new Resource("43f51674-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the functionContext property.
	 */
	public final static Resource AbstractFunctionSpace_functionContext = new Resource("43f5171e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the metaModel property.
	 */
	public final static Resource AbstractFunctionSpace_metaModel = new Resource("43f517b4-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the cached property.
	 */
	public final static Resource AbstractJavaFunction_cached = new Resource("43f5184a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the inlineJavaCode property.
	 */
	public final static Resource AbstractJavaFunction_inlineJavaCode = new Resource("43f518d6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the modifier property.
	 */
	public final static Resource AbstractJavaFunction_modifier = new Resource("43f51a70-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the ownership property.
	 */
	public final static Resource AbstractJavaFunction_ownership = new Resource("43f51b1a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the returnType property.
	 */
	public final static Resource AbstractJavaFunction_returnType = new Resource("43f51ba6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the ClassType concept.
	 */
	public final static Resource ClassType = new Resource("6788089a-dbd8-11dd-a1f1-6dea6bac942f");

	/**
	 * Identifier of the classRef property.
	 */
	public final static Resource ClassType_classRef = new Resource("43f51c3c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Function concept.
	 */
	public final static Resource Function = new Resource("83afbec1-0f62-11e1-8761-19aacb91a518");

	/**
	 * Identifier of the param property.
	 */
	public final static Resource Function_param = new Resource("43f51cdc-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the type property.
	 */
	public final static Resource FunctionClassFactory_type = new Resource("43f51d68-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the FunctionContext concept.
	 */
	public final static Resource FunctionContext = new Resource("e116e593-db55-11dd-b397-2dd4c5d32cb3");

	/**
	 * Identifier of the function property.
	 */
	public final static Resource FunctionContext_function = new Resource("43f51df4-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the typeRef property.
	 */
	public final static Resource FunctionContext_typeRef = new Resource("43f51e80-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the FunctionModifier_Abstract instance.
	 */
	public final static Resource FunctionModifier_Abstract = new Resource("43f51f02-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the FunctionModifier_Final instance.
	 */
	public final static Resource FunctionModifier_Final = new Resource("43f51f98-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the GenericContextListType concept.
	 */
	public final static Resource GenericContextListType = new Resource("27552634-8510-11e4-be04-618e8da9f46b");

	/**
	 * Identifier of the GenericContextType concept.
	 */
	public final static Resource GenericContextType = new Resource("06e63b6c-8510-11e4-be04-618e8da9f46b");

	/**
	 * Identifier of the JavaListFunction concept.
	 */
	public final static Resource JavaListFunction = new Resource("dbe3081d-59e1-11e4-93f7-ebb912dff42a");

	/**
	 * Identifier of the ListType concept.
	 */
	public final static Resource ListType = new Resource("6d7f221e-dbd8-11dd-a1f1-6dea6bac942f");

	/**
	 * Identifier of the innerTypeRef property.
	 */
	public final static Resource ListType_innerTypeRef = new Resource("43f52042-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the LiteralType concept.
	 */
	public final static Resource LiteralType = new Resource("736795a2-dbd8-11dd-a1f1-6dea6bac942f");

	/**
	 * Identifier of the literalRef property.
	 */
	public final static Resource LiteralType_literalRef = new Resource("43f520d8-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the neutral property.
	 */
	public final static Resource Ownership_neutral = new Resource("43f5216e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the own property.
	 */
	public final static Resource Ownership_own = new Resource("43f521fa-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the use property.
	 */
	public final static Resource Ownership_use = new Resource("43f52286-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the type property.
	 */
	public final static Resource Param_type = new Resource("43f52308-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the RangeType concept.
	 */
	public final static Resource RangeType = new Resource("5b6ec369-b28b-11e2-be8a-d181e2b613d4");

	/**
	 * Identifier of the rangeRef property.
	 */
	public final static Resource RangeType_rangeRef = new Resource("43f52394-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the returnType property.
	 */
	public final static Resource SelectorFunction_returnType = new Resource("43f52416-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the selector property.
	 */
	public final static Resource SelectorFunction_selector = new Resource("43f52498-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the text property.
	 */
	public final static Resource TemplateLineFunction_text = new Resource("43f52542-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the type property.
	 */
	public final static Resource TypeClassFactory_type = new Resource("43f525ce-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the TypeReference concept.
	 */
	public final static Resource TypeReference = new Resource("cf07c1f7-9d64-11e4-9f4f-f92df88355e2");
}
