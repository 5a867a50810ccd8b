/*
 * Holds public static final Resource constants, each built once at class load from a fixed
 * identifier string, that name token types and their properties. Property constants follow a
 * Type_property naming pattern, such as IdToken_idRef beside IdToken. The class cannot be
 * instantiated and exposes three static accessors that return fixed strings for a scope, a
 * resource folder and the package name. Nothing changes after initialization, so no call order is
 * required.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.Resource;

/**
 * All members are static, so callers reach the constants directly through the class name.
 */
public class TokenPackage {

  /**
   * Constants initialize in declaration order, but no initializer reads another field, so
   * reordering them changes no value. Each field holds one Resource that is never reassigned.
   */
  public static final Resource Code = new Resource("b8489977-c947-11de-95d0-4912b8dc029a");
  
  public static final Resource SelectorToken = new Resource("20042c6a-c94e-11de-95d0-4912b8dc029a");

  /**
   * The part before the underscore names the type constant the property belongs to, here
   * SelectorToken, and the part after it names the property.
   */
  public static final Resource SelectorToken_propertyToken = new Resource("2911adb0-c94e-11de-95d0-4912b8dc029a");

  public static final Resource InstanceToken = new Resource("61272197-c94e-11de-95d0-4912b8dc029a");

  public static final Resource PropertyToken = new Resource("c3678d6a-cd1e-11de-9f09-f31fded4c28c");

  public static final Resource Token = new Resource("d1b33873-cd1e-11de-9f09-f31fded4c28c");

  public static final Resource RelationToken = new Resource("2dfe8a42-cd1f-11de-9f09-f31fded4c28c");

  public static final Resource AttributeToken = new Resource("391ac747-cd1f-11de-9f09-f31fded4c28c");

  public static final Resource IdToken = new Resource("79221331-cd1f-11de-9f09-f31fded4c28c");

  /**
   * Property: idRef
   * 
   *    the id reference
   */
  public static final Resource IdToken_idRef = new Resource("a4053b4d-cd1f-11de-9f09-f31fded4c28c");

  /**
   * Property: RelationMetaModelRelation
   * 
   *      Relation of the RelationToken
   */
  public static final Resource RelationToken_relationRef = new Resource("47da2571-cd2b-11de-9f09-f31fded4c28c");

  /**
   * Property: AttributeMetaModelRelation
   * 
   *    Attribute of the Token
   */
  public static final Resource AttributeToken_attributeRef = new Resource("659ba39e-cd2b-11de-9f09-f31fded4c28c");

  public static final Resource ClassToken = new Resource("7fd337b6-cd2b-11de-9f09-f31fded4c28c");

  /**
   * Property: Class
   * 
   *    Class of the Token
   */
  public static final Resource ClassToken_classRef = new Resource("9ff959d0-cd2b-11de-9f09-f31fded4c28c");

  /**
   * Property: statementToken
   * 
   *    the statement
   */
  public static final Resource Code_statementToken = new Resource("15a352a6-cd31-11de-9f09-f31fded4c28c");

  public static final Resource TypeToken = new Resource("7e02d601-cd31-11de-9f09-f31fded4c28c");

  public static final Resource LiteralToken = new Resource("f175478a-cd31-11de-9f09-f31fded4c28c");

  /**
   * Property: Property
   * 
   *    Property of literal
   */
  public static final Resource LiteralToken_literalRef = new Resource("0b868ef0-cd32-11de-9f09-f31fded4c28c");

  /**
   * This property constant comes before the InstanceReference type constant it is named after.
   * That order is harmless because static initializers here only construct new objects.
   */
  public static final Resource InstanceReference_instance = new Resource("51697d1f-cd32-11de-9f09-f31fded4c28c");

  public static final Resource FunctionToken = new Resource("82369e5f-cd32-11de-9f09-f31fded4c28c");

  /**
   * Property: functionRef
   * 
   *    the function references
   */
  public static final Resource FunctionToken_functionRef = new Resource("8db71b75-cd32-11de-9f09-f31fded4c28c");

  public static final Resource CastToken = new Resource("eaea8051-d34e-11de-87dc-a9aeefa4174b");

  /**
   * Property: TargetType
   * 
   *    The CastToken has a TargetType that is a Token instance.
   */
  public static final Resource CastToken_targetTypeToken = new Resource("5eaa1536-d351-11de-83ba-fd7f19802fe5");

  public static final Resource ListToken = new Resource("7ba4611a-d353-11de-83ba-fd7f19802fe5");

  /**
   * Pairs with ListToken under the same Type_property pattern, though it has no descriptive
   * comment like its neighbours.
   */
  public static final Resource ListToken_innerToken = new Resource("8a352b9b-d353-11de-83ba-fd7f19802fe5");

  public static final Resource InstanceReference = new Resource("469083f7-fec2-11de-b623-05edcc99ed4a");

  /**
   * Property: RelationMetaModelRelation
   * 
   *      Relation of the ToMeRelationToken
   */
  public static final Resource ToMeRelationToken_relationRef = new Resource("206252c5-01bf-11df-9bb8-db304848c37e");

  /**
   * Declared after its own relationRef property constant, which works for the same reason: no
   * initializer depends on another.
   */
  public static final Resource ToMeRelationToken = new Resource("206252c6-01bf-11df-9bb8-db304848c37e");

  /**
   * PropertyToken_propertyRef sits far from PropertyToken, so grouping in the source says nothing
   * about how the constants relate.
   */
  public static final Resource PropertyToken_propertyRef = new Resource("0389ec5b-27a2-11df-a304-97adb9ccdf8c");

  /**
   * Property: occurrence
   * 
   *    The occurrence of the property to be fetched.
   */
  public static final Resource SimpleTypeToken_occurrence = new Resource("41973b21-98ca-11df-baba-07117b424c2d");

  /**
   * SimpleTypeToken also follows the property constant named after it, SimpleTypeToken_occurrence.
   */
  public static final Resource SimpleTypeToken = new Resource("398834eb-995d-11df-baba-07117b424c2d");

  /**
   * Property: Id
   */
  public static final Resource IdToken_idAttr = new Resource("ecd855ae-f0f1-11e0-82eb-7db95c520800");

  /**
   * Property: functionId
   * 
   *   the id of the function references
   */
  public static final Resource FunctionToken_functionId = new Resource("9b3607bd-f31f-11e0-8afb-e15c6ad5869a");

  /**
   * Property: virtual
   * 
   *    If this is a virtual property
   */
  public static final Resource FunctionToken_virtual = new Resource("216e52f4-a5e8-11e2-94dc-e17b10c39dcd");

  public static final Resource RangeToken = new Resource("92ce0464-b27c-11e2-be8a-d181e2b613d4");

  /**
   * Property: rangeRef
   * 
   *    A predefined core range metamodelobject. 
   */
  public static final Resource RangeToken_rangeRef = new Resource("af3633d6-b27c-11e2-be8a-d181e2b613d4");

  public static final Resource ResourceToken = new Resource("7473e191-a543-11e3-86d5-910d2bc0e441");

  /**
   * Property: ResourceRef
   * 
   *    Target resource of the ResourceToken element.
   */
  public static final Resource ResourceToken_resourceRef = new Resource("80027c72-a550-11e3-86d5-910d2bc0e441");

  /**
   * Being private, this constructor blocks instantiation from outside the class, and it also
   * blocks subclassing from outside.
   */
  private TokenPackage() {
    // Hide utility class constructor
  }
  
  /**
   * Returns a literal, so every call yields an equal string, and callers may compare it with
   * equals.
   */
  public final static String getScopeName() {
    // This scope is a prefix of the package name returned below: "ch.dalbenex.core" starts
    // "ch.dalbenex.core.selector.token".
    return "ch.dalbenex.core";
  }
  
  public final static String getResourceFolderPath() {
    // A relative folder name with no leading or trailing separator, so callers must join it to a
    // base path themselves.
    return "asrc";
  }
  
  public final static String getPackageName() {
    // Matches the package declaration at the top of this class, so changing one without the other
    // makes the two disagree.
    return "ch.dalbenex.core.selector.token";
  }
  
}
