/*
 * Holds the fixed Resource constants of the dependency model plus its scope name, resource folder
 * path and Java package name. Constants named Owner_member serve as property keys that the
 * javamodel classes read and write, such as Argument_type in Argument.selectType. Most
 * ArgumentType_ constants are instead matched by equals in ArgumentType to tell its enum cases
 * apart.
 */
package ch.dalbenex.core.gen.dependency;

import ch.dalbenex.core.Resource;

public class DependencyPackage {
    
    /**
     * Each constant wraps a literal identifier string, and the javamodel classes use these exact
     * objects as keys and comparison targets, so changing a string changes which resources the
     * property lookups and is* checks match.
     */
    public static final Resource DependencyFactory = new Resource("59594ef5-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource DependencyFactory_dependency = new Resource("8464bf90-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource Dependency = new Resource("873348ea-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource Dependency_argument = new Resource("9c23d9a1-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource ArgumentType = new Resource("a354f9cb-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource Argument = new Resource("b2457052-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource Argument_type = new Resource("ba1d09a9-d66d-11e1-a72c-6d62dfcfcf88");
    
    /**
     * First of the enum-value constants compared in ArgumentType; the others are PackagedResource,
     * String, boolean, char, IElement, void, INodeId, IResourceScope, Package and the two
     * _aE_INode collection types.
     */
    public static final Resource ArgumentType_INode = new Resource("c213ead3-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource ArgumentType_PackagedResource = new Resource("c5ef293b-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource ArgumentType_String = new Resource("c8b0e152-d66d-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource DependencyFactory_package = new Resource("955222ac-d66e-11e1-a72c-6d62dfcfcf88");
    
    public static final Resource Index = new Resource("b60bfa9c-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Index_query = new Resource("c278acbc-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Query = new Resource("ca365576-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Index_dependencyFactory = new Resource("ce4b688d-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Query_argument = new Resource("dd02cdb9-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Query_dependency = new Resource("e615cd43-d6f7-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Index_package = new Resource("7ac3c88d-d6f8-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Query_returnType = new Resource("0ca535d1-d6f9-11e1-97b5-e116ca3b5dca");
    
    public static final Resource ArgumentType_IUnOrderedSet_aE_INode = new Resource("30eb409a-d6f9-11e1-97b5-e116ca3b5dca");
    
    public static final Resource ArgumentType_Iterable_aE_INode = new Resource("47d46d02-d6f9-11e1-97b5-e116ca3b5dca");
    
    public static final Resource ArgumentType_boolean = new Resource("4c5d5089-d6f9-11e1-97b5-e116ca3b5dca");
    
    /**
     * Unlike its ArgumentType_ neighbours, this is not an enum value but the attribute key that
     * ArgumentType.selectJavaName reads; no is* check compares against it.
     */
    public static final Resource ArgumentType_javaName = new Resource("32366908-d6fa-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Index_changeClass = new Resource("f54e1e93-d718-11e1-97b5-e116ca3b5dca");
    
    public static final Resource Index_indexProperty = new Resource("6579e29e-dc95-11e1-9013-c39fbb29a902");
    
    public static final Resource IndexProperty = new Resource("721df8b1-dc95-11e1-9013-c39fbb29a902");
    
    public static final Resource IndexProperty_returnType = new Resource("81ad4759-dc95-11e1-9013-c39fbb29a902");
    
    public static final Resource Query_canReturnNull = new Resource("865b0df2-dcae-11e1-9013-c39fbb29a902");
    
    public static final Resource ArgumentType_IElement = new Resource("3eb03247-5ef1-11e2-b7d8-73b21afec632");
    
    public static final Resource ArgumentType_void = new Resource("b542cfc3-5ef1-11e2-b7d8-73b21afec632");
    
    public static final Resource ArgumentType_INodeId = new Resource("c6b7fa59-95f8-11e2-8bd4-09c21c0a5616");
    
    public static final Resource ArgumentType_IResourceScope = new Resource("2463ed3c-95f9-11e2-8bd4-09c21c0a5616");
    
    public static final Resource ArgumentType_Package = new Resource("43695cbf-95f9-11e2-8bd4-09c21c0a5616");
    
    /**
     * Property key for the second argument list of a Dependency, read by selectCheckReadOnly and
     * searched in reverse by selectToMeCheckReadOnly.
     */
    public static final Resource Dependency_checkReadOnly = new Resource("02dae447-9617-11e2-b270-a9c95c16bad6");
    
    public static final Resource ArgumentType_char = new Resource("be5f1e91-93e7-11e3-ac0c-3f251563b5e2");
    
    /**
     * Private constructor: the class only carries static members and is never instantiated.
     */
    private DependencyPackage() {
    }
    
    /**
     * The three getters return string literals; getPackageName matches the package this class is
     * declared in.
     */
    public static final String getScopeName() {
        return "ch.dalbenex.core";
    }
    
    public static final String getResourceFolderPath() {
        return "asrc-gen";
    }
    
    public static final String getPackageName() {
        return "ch.dalbenex.core.gen.dependency";
    }
    
}
