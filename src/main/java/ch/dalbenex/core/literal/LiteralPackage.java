/*
 * Holds fixed Resource constants for literal kinds, each built from a constant identifier string,
 * plus static getters for the scope name, resource folder path and package name. The private
 * constructor keeps the class from being instantiated.
 */
package ch.dalbenex.core.literal;

import ch.dalbenex.core.Resource;

public class LiteralPackage {
  public static final Resource Word = new Resource("5aa13586-bc1f-11e4-adb6-51075b367409");
  public static final Resource Character = new Resource("3d644d0b-bc26-11e4-adb6-51075b367409");
  public static final Resource Letter = new Resource("121d2f28-bc2d-11e4-adb6-51075b367409");
  public static final Resource Guid = new Resource("4b22b869-bdbe-11e4-879e-c7bfd904eba5");
  public static final Resource Time = new Resource("16e95bcf-bdc0-11e4-879e-c7bfd904eba5");
  
  private LiteralPackage() { }
  
  public static final String getScopeName() {
    return "ch.dalbenex.core";
  }

  public static final String getResourceFolderPath() {
    return "asrc";
  }

  public static final String getPackageName() {
    return "ch.dalbenex.core.literal";
  }
}
