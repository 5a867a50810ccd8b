package ch.dalbenex.core;

import ch.dalbenex.core.Resource;

/**
 * The model element package ch.dalbenex.core.
 */
public final class CorePackage {

	/**
	 * Do not use this constructor. Only for internal use.
	 */
	private CorePackage() {}

	/**
	 * Returns the selector scope name for the meta model "ch.dalbenex.core"
	 * @return the scope name ("ch.dalbenex.core")
	 */
	public static final String getScopeName() {
		return "ch.dalbenex.core";
	}

	/**
	 * Returns the resource folder path for the meta model "ch.dalbenex.core"
	 * @return the resource folder path ("asrc")
	 */
	public static final String getResourceFolderPath() {
		return "asrc";
	}

	/**
	 * Returns the selector package name
	 * @return the package name ("ch.dalbenex.core")
	 */
	public static final String getPackageName() {
		return "ch.dalbenex.core";
	}

	/**
	 * Identifier of the implements property.
	 */
	public final static Resource AbstractAspectImplementation_implements = new Resource("43f2da4e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the borderShape property.
	 */
	public final static Resource AbstractShape_borderShape = new Resource("43f2dca6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AbstractType concept.
	 */
	public final static Resource AbstractType = new Resource("d566f6c8-b3de-11de-8e84-e77115e27229");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource AbstractType_extends = new Resource("43f2dd78-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Any instance.
	 */
	public final static Resource Any = new Resource("43f2de22-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AspectInterface concept.
	 */
	public final static Resource AspectInterface = new Resource("378537f6-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the forInstances property.
	 */
	public final static Resource AspectInterface_forInstances = new Resource("43f2df08-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the mergeStrategy property.
	 */
	public final static Resource AspectInterface_mergeStrategy = new Resource("43f2dfda-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AspectMergeStrategy_Merge instance.
	 */
	public final static Resource AspectMergeStrategy_Merge = new Resource("43f2e070-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AspectMergeStrategy_Override instance.
	 */
	public final static Resource AspectMergeStrategy_Override = new Resource("43f2e11a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AspectMergeStrategy_Unique instance.
	 */
	public final static Resource AspectMergeStrategy_Unique = new Resource("43f2e1ba-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the AspectProvider concept.
	 */
	public final static Resource AspectProvider = new Resource("ab53eedb-feaf-11de-b623-05edcc99ed4a");

	/**
	 * Identifier of the aspect property.
	 */
	public final static Resource AspectProvider_aspect = new Resource("43f2e25a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Attribute concept.
	 */
	public final static Resource Attribute = new Resource("2936588e-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the defaultValue property.
	 */
	public final static Resource Attribute_defaultValue = new Resource("43f2e2f0-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Attribute_extends = new Resource("43f2e37c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource Attribute_range = new Resource("43f2e408-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the BooleanLiteral instance.
	 */
	public final static Resource BooleanLiteral = new Resource("43f2e4ee-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Cardinality concept.
	 */
	public final static Resource Cardinality = new Resource("ec497721-82e5-11da-bec9-79935dcc853f");

	/**
	 * Identifier of the maxCardinality property.
	 */
	public final static Resource Cardinality_maxCardinality = new Resource("43f2e5b6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the minCardinality property.
	 */
	public final static Resource Cardinality_minCardinality = new Resource("43f2e642-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Cardinality0_aE_1 instance.
	 */
	public final static Resource Cardinality0_aE_1 = new Resource("43f2e6c4-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Cardinality0_aE_N instance.
	 */
	public final static Resource Cardinality0_aE_N = new Resource("43f2e746-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Cardinality1_aE_1 instance.
	 */
	public final static Resource Cardinality1_aE_1 = new Resource("43f2e7d2-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Cardinality1_aE_N instance.
	 */
	public final static Resource Cardinality1_aE_N = new Resource("43f2e854-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Class concept.
	 */
	public final static Resource Class = new Resource("2576b879-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the Class_NameAspect instance.
	 */
	public final static Resource Class_NameAspect = new Resource("43f2e8ea-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the allowRoot property.
	 */
	public final static Resource Class_allowRoot = new Resource("43f2e96c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the classIcon property.
	 */
	public final static Resource Class_classIcon = new Resource("43f2e9f8-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the definesAspect property.
	 */
	public final static Resource Class_definesAspect = new Resource("43f2ea84-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Class_extends = new Resource("43f2eb06-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the fillColor property.
	 */
	public final static Resource Class_fillColor = new Resource("43f2eb92-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the lineColor property.
	 */
	public final static Resource Class_lineColor = new Resource("43f2ec14-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the modifier property.
	 */
	public final static Resource Class_modifier = new Resource("43f2eca0-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the property property.
	 */
	public final static Resource Class_property = new Resource("43f2ed22-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the shape property.
	 */
	public final static Resource Class_shape = new Resource("43f2edae-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the className property.
	 */
	public final static Resource ClassReference_className = new Resource("43f2ee30-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the blue property.
	 */
	public final static Resource Color_blue = new Resource("43f2eebc-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the green property.
	 */
	public final static Resource Color_green = new Resource("43f2ef66-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the red property.
	 */
	public final static Resource Color_red = new Resource("43f2efe8-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the comment property.
	 */
	public final static Resource Commentable_comment = new Resource("43f2f074-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DecoratingRelation concept.
	 */
	public final static Resource DecoratingRelation = new Resource("f762cc39-6196-11df-bb0f-0fe3854fdf0b");

	/**
	 * Identifier of the DecoratingRelation_DecoratingRelationAspect instance.
	 */
	public final static Resource DecoratingRelation_DecoratingRelationAspect = new Resource("43f2f10a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource DecoratingRelation_range = new Resource("43f2f18c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Decorator concept.
	 */
	public final static Resource Decorator = new Resource("118e9dc4-1b6c-11dd-af33-07ccc9113053");

	/**
	 * Identifier of the target property.
	 */
	public final static Resource Decorator_target = new Resource("43f2f222-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DisplayNameStrategy_FullQualifiedName instance.
	 */
	public final static Resource DisplayNameStrategy_FullQualifiedName = new Resource("43f2f2ae-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DisplayNameStrategy_FullQualifiedNameIfAmbiguousInScope instance.
	 */
	public final static Resource DisplayNameStrategy_FullQualifiedNameIfAmbiguousInScope = new Resource("43f2f33a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DisplayNameStrategy_FullQualifiedNameOtherPackage instance.
	 */
	public final static Resource DisplayNameStrategy_FullQualifiedNameOtherPackage = new Resource("43f2f3bc-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DisplayNameStrategy_RootResourceBasedName instance.
	 */
	public final static Resource DisplayNameStrategy_RootResourceBasedName = new Resource("43f2f43e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the DisplayNameStrategy_SimpleName instance.
	 */
	public final static Resource DisplayNameStrategy_SimpleName = new Resource("43f2f4ca-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the value property.
	 */
	public final static Resource Enum_value = new Resource("43f2f54c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the EnumValue concept.
	 */
	public final static Resource EnumValue = new Resource("5aefee5c-bcfe-11db-8f71-f36774f9949e");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Extendable_extends = new Resource("43f2f5d8-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the modifier property.
	 */
	public final static Resource Extendable_modifier = new Resource("43f2f6e6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the InheritanceModifier_Abstract instance.
	 */
	public final static Resource InheritanceModifier_Abstract = new Resource("43f2f786-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the InheritanceModifier_Final instance.
	 */
	public final static Resource InheritanceModifier_Final = new Resource("43f2f808-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the interfaceName property.
	 */
	public final static Resource InterfaceReference_interfaceName = new Resource("43f2f894-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the JavaAspectImplementation concept.
	 */
	public final static Resource JavaAspectImplementation = new Resource("360ec494-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the container property.
	 */
	public final static Resource JavaClassShape_container = new Resource("43f2f92a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the figureClass property.
	 */
	public final static Resource JavaClassShape_figureClass = new Resource("43f2f9b6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Literal concept.
	 */
	public final static Resource Literal = new Resource("cf0752a5-0785-11db-af79-437b1ec5a51d");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Literal_extends = new Resource("43f2fa74-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the NamedResource concept.
	 */
	public final static Resource NamedResource = new Resource("270595db-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the NamedResource_NameAspect__F__aA_1_aC_ instance.
	 */
	public final static Resource NamedResource_NameAspect__F__aA_1_aC_ = new Resource("43f2fb32-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the name property.
	 */
	public final static Resource NamedResource_name = new Resource("43f2fbd2-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the OwnRelation concept.
	 */
	public final static Resource OwnRelation = new Resource("ec497705-82e5-11da-bec9-79935dcc853f");

	/**
	 * Identifier of the defaultValue property.
	 */
	public final static Resource OwnRelation_defaultValue = new Resource("43f2fc5e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource OwnRelation_extends = new Resource("43f2fcea-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the ownershipType property.
	 */
	public final static Resource OwnRelation_ownershipType = new Resource("43f2fd76-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource OwnRelation_range = new Resource("43f2fdf8-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the OwnershipType_Aggregation instance.
	 */
	public final static Resource OwnershipType_Aggregation = new Resource("43f2fe7a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the OwnershipType_Composition instance.
	 */
	public final static Resource OwnershipType_Composition = new Resource("43f2ff06-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Predicate_extends = new Resource("43f2ff88-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Property concept.
	 */
	public final static Resource Property = new Resource("34697fff-1d5c-11df-861e-770c449e25c9");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Property_extends = new Resource("43f30014-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource Property_range = new Resource("43f300a0-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the subjectCardinality property.
	 */
	public final static Resource Property_subjectCardinality = new Resource("43f30136-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Range concept.
	 */
	public final static Resource Range = new Resource("f04f6bba-ae41-11e2-ab49-6721d4c156af");

	/**
	 * Identifier of the RangeClass concept.
	 */
	public final static Resource RangeClass = new Resource("d89d76b5-ae49-11e2-ab49-6721d4c156af");

	/**
	 * Identifier of the RangeProvider concept.
	 */
	public final static Resource RangeProvider = new Resource("bde40407-acae-11e2-8d60-dfe22b3481b5");

	/**
	 * Identifier of the base property.
	 */
	public final static Resource RangeProvider_base = new Resource("43f301d6-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Relation concept.
	 */
	public final static Resource Relation = new Resource("28daa3fd-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource Relation_extends = new Resource("43f30262-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the modifier property.
	 */
	public final static Resource Relation_modifier = new Resource("43f302ee-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the objectCardinality property.
	 */
	public final static Resource Relation_objectCardinality = new Resource("43f30370-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource Relation_range = new Resource("43f303fc-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the style property.
	 */
	public final static Resource Relation_style = new Resource("43f3047e-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the factoryClass property.
	 */
	public final static Resource RelationStyle_factoryClass = new Resource("43f30528-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the lineColor property.
	 */
	public final static Resource RelationStyle_lineColor = new Resource("43f305b4-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Resource concept.
	 */
	public final static Resource Resource = new Resource("220da015-34a4-11da-bd6c-87efd979775d");

	/**
	 * Identifier of the typeOf property.
	 */
	public final static Resource Resource_typeOf = new Resource("43f30640-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the baseclass property.
	 */
	public final static Resource ResourceSelectorAspectInterface_baseclass = new Resource("43f306ea-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the targetRange property.
	 */
	public final static Resource SelectorRelation_targetRange = new Resource("43f3078a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the SelectorRelationBase concept.
	 */
	public final static Resource SelectorRelationBase = new Resource("566d4f03-0086-11e5-bb10-9dc93519ff08");

	/**
	 * Identifier of the Statement concept.
	 */
	public final static Resource Statement = new Resource("298effdf-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Identifier of the StringLiteral instance.
	 */
	public final static Resource StringLiteral = new Resource("43f30816-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the baseclass property.
	 */
	public final static Resource TextSelectorAspectInterface_baseclass = new Resource("43f30898-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the UseRelation concept.
	 */
	public final static Resource UseRelation = new Resource("ec497706-82e5-11da-bec9-79935dcc853f");

	/**
	 * Identifier of the defaultValue property.
	 */
	public final static Resource UseRelation_defaultValue = new Resource("43f30938-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the displayStrategy property.
	 */
	public final static Resource UseRelation_displayStrategy = new Resource("43f309ba-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the extends property.
	 */
	public final static Resource UseRelation_extends = new Resource("43f30a3c-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the range property.
	 */
	public final static Resource UseRelation_range = new Resource("43f30abe-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the subpackage property.
	 */
	public final static Resource UseRelation_subpackage = new Resource("43f30b4a-f4db-11f1-a127-02fc00000001");

	/**
	 * Identifier of the Void instance.
	 */
	public final static Resource Void = new Resource("43f30bc2-f4db-11f1-a127-02fc00000001");
}
