/*
 * Holds one Resource constant for each pairing of a template with a model type, each built from a
 * fixed id string, and reports the package's scope name, generated-resource folder path and
 * package name. Each constant's name joins a template class with the model type its helpers cover.
 */
package ch.dalbenex.core.gen.dependency.tpl;

import ch.dalbenex.core.Resource;

public class TplPackage {
  public static final Resource IndexDependencyFactoryTpl_Dependency = new Resource("2baaca92-d670-11e1-a72c-6d62dfcfcf88");
  public static final Resource IndexDependencyFactoryTpl_Argument = new Resource("819d732a-d6f0-11e1-97b5-e116ca3b5dca");
  public static final Resource Index_Index = new Resource("c3e1485b-d6f8-11e1-97b5-e116ca3b5dca");
  public static final Resource Index_ArgumentType = new Resource("07e19a03-5ef5-11e2-b7d8-73b21afec632");
  public static final Resource AbstractDependencyFactoryTpl_Dependency = new Resource("2ef90a05-8fbd-11e2-bb33-b18e9fde3cd4");
  public static final Resource Index_DependencyFactory = new Resource("1a8b30ca-6242-11e3-941e-551d995fef65");
  
  private TplPackage() {    
  }
  
  public static final String getScopeName() {
    return "ch.dalbenex.core";
  }
  
  public static final String getResourceFolderPath() {
    return "asrc-gen";
  }
  
  public static final String getPackageName() {
    return "ch.dalbenex.core.gen.dependency.tpl";
  }
}
