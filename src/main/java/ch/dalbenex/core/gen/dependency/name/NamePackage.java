/*
 * Supplies fixed metadata for this package: its scope name, its generated-resource folder path and
 * its own package name.
 */
package ch.dalbenex.core.gen.dependency.name;

public class NamePackage {
  private NamePackage() {    
  }
  
  public static final String getScopeName() {
    return "ch.dalbenex.core";
  }
  
  public static final String getResourceFolderPath() {
    return "asrc-gen";
  }
  
  public static final String getPackageName() {
    return "ch.dalbenex.core.gen.dependency.name";
  }
}
