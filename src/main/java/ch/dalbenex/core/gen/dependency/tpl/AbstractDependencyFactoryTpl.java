/*
 * Defines helper functions over IDependency model objects for a template and exposes them as
 * static calls. Each static forwarder in DependencyFunctions passes its Impl interface, the
 * default DependencyFunctionsImpl.INSTANCE and the model object to DynamicResourceUtil.invoke,
 * then calls the same method on whatever implementation that returns. IDependencyFunctions mirrors
 * the Impl methods without the model parameter. Each method pair shares a MethodId string, which
 * must stay identical between the two interfaces.
 */
package ch.dalbenex.core.gen.dependency.tpl;

import ch.dalbenex.core.dynamic.IDynamicResourceExtension;

public class AbstractDependencyFactoryTpl {
  public static class DependencyFunctions {    
    private DependencyFunctions() {
    }
    
    public static java.lang.Boolean hasZeroOrOneArguments(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency) {
      return ch.dalbenex.core.dynamic.DynamicResourceUtil.invoke(IDependencyFunctionsImpl.class, DependencyFunctionsImpl.INSTANCE, cfDependency).hasZeroOrOneArguments(cfDependency);
    }
    public static java.lang.String pluralName(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency) {
      return ch.dalbenex.core.dynamic.DynamicResourceUtil.invoke(IDependencyFunctionsImpl.class, DependencyFunctionsImpl.INSTANCE, cfDependency).pluralName(cfDependency);
    }
  }
  
  public static interface IDependencyFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
    /**
     * This id matches the one on hasZeroOrOneArguments in IDependencyFunctions below; change both
     * together.
     */
    @IDynamicResourceExtension.MethodId("2ef90a09-8fbd-11e2-bb33-b18e9fde3cd4")
    public abstract java.lang.Boolean hasZeroOrOneArguments(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency);
    @IDynamicResourceExtension.MethodId("011fe839-8fca-11e2-8b08-3f1112769c3b")
    public abstract java.lang.String pluralName(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency);
  }
  
  public static interface IDependencyFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("2ef90a09-8fbd-11e2-bb33-b18e9fde3cd4")
    public abstract java.lang.Boolean hasZeroOrOneArguments();
    @IDynamicResourceExtension.MethodId("011fe839-8fca-11e2-8b08-3f1112769c3b")
    public abstract java.lang.String pluralName();
  }
    
  public static class DependencyFunctionsImpl implements IDependencyFunctionsImpl {
    /**
     * Shared stateless default handed to invoke by the forwarders; the private constructor stops
     * other code from creating more.
     */
    public static final IDependencyFunctionsImpl INSTANCE = new DependencyFunctionsImpl();
    private DependencyFunctionsImpl() {      
    }
  
    public java.lang.Boolean hasZeroOrOneArguments(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency) {
      // Zero or one selected arguments give true, while two or more give false.
      if(cfDependency.selectArgument().size() <= 1) {
        return true;
      }
      return false;
    }
    public java.lang.String pluralName(ch.dalbenex.core.gen.dependency.javamodel.IDependency cfDependency) {
      final java.lang.String cfDependencyName = cfDependency.selectName();
      // Names without the 'Dependency' suffix are rejected with IllegalArgumentException rather
      // than pluralised.
      if(!cfDependencyName.endsWith("Dependency")) {
        throw new java.lang.IllegalArgumentException("dependency '" + cfDependency.selectName() + "'" + "doesn't end with Dependency");
      }
      // The name and the 'Dependency' suffix go to notEndWith and 'Dependencies' is appended, so
      // if notEndWith drops the suffix, 'FooDependency' becomes 'FooDependencies'.
      return ch.dalbenex.util.character.StringUtil.notEndWith(cfDependencyName, "Dependency") + "Dependencies";
    }
  }
}
