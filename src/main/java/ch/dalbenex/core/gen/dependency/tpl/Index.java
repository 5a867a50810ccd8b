/*
 * Groups template helper declarations for index, dependency-factory and argument-type model
 * objects. Each group follows one pattern: a static forwarder class, an Impl interface that takes
 * the model object, an extension interface without it, and a singleton default implementation.
 * Only the argument-type group has a method in all four parts. Its isVoid is forwarded through
 * DynamicResourceUtil.invoke with ArgumentTypeFunctionsImpl.INSTANCE as the default. The index and
 * dependency-factory extension interfaces declare methods whose Impl interfaces here declare none,
 * so this file gives them no static forwarder or default body.
 */
package ch.dalbenex.core.gen.dependency.tpl;

import ch.dalbenex.core.dynamic.IDynamicResourceExtension;

public class Index {
  public static class DependencyFactoryFunctions {    
    private DependencyFactoryFunctions() {
    }
    
  }
  
  public static class IndexFunctions {    
    private IndexFunctions() {
    }
    
  }
  
  public static class ArgumentTypeFunctions {    
    private ArgumentTypeFunctions() {
    }
    
    /**
     * Passes the Impl interface, the default instance and the argument type to invoke, then calls
     * isVoid on the implementation returned.
     */
    public static java.lang.Boolean isVoid(ch.dalbenex.core.gen.dependency.javamodel.IArgumentType cfArgumentType) {
      return ch.dalbenex.core.dynamic.DynamicResourceUtil.invoke(IArgumentTypeFunctionsImpl.class, ArgumentTypeFunctionsImpl.INSTANCE, cfArgumentType).isVoid(cfArgumentType);
    }
  }
  
  public static interface IIndexFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
  }
  
  public static interface IDependencyFactoryFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
  }
  
  public static interface IArgumentTypeFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
    /**
     * This id matches the one on isVoid in IArgumentTypeFunctions; change both together.
     */
    @IDynamicResourceExtension.MethodId("07e19a07-5ef5-11e2-b7d8-73b21afec632")
    public abstract java.lang.Boolean isVoid(ch.dalbenex.core.gen.dependency.javamodel.IArgumentType cfArgumentType);
  }
  
  public static interface IArgumentTypeFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("07e19a07-5ef5-11e2-b7d8-73b21afec632")
    public abstract java.lang.Boolean isVoid();
  }
  
  public static interface IDependencyFactoryFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("1a8b30ce-6242-11e3-941e-551d995fef65")
    public abstract java.lang.String interfaceName();
    @IDynamicResourceExtension.MethodId("3c70dde6-6242-11e3-941e-551d995fef65")
    public abstract java.lang.String dummyName();
  }
  
  public static interface IIndexFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("c3f25f5f-d6f8-11e1-97b5-e116ca3b5dca")
    public abstract java.lang.String interfaceName();
  }
    
  public static class IndexFunctionsImpl implements IIndexFunctionsImpl {
    /**
     * Stateless singleton with no methods yet, kept so that each group has a default instance.
     */
    public static final IIndexFunctionsImpl INSTANCE = new IndexFunctionsImpl();
    private IndexFunctionsImpl() {      
    }
  
  }
  
  public static class DependencyFactoryFunctionsImpl implements IDependencyFactoryFunctionsImpl {
    public static final IDependencyFactoryFunctionsImpl INSTANCE = new DependencyFactoryFunctionsImpl();
    private DependencyFactoryFunctionsImpl() {      
    }
  
  }
  
  public static class ArgumentTypeFunctionsImpl implements IArgumentTypeFunctionsImpl {
    public static final IArgumentTypeFunctionsImpl INSTANCE = new ArgumentTypeFunctionsImpl();
    private ArgumentTypeFunctionsImpl() {      
    }
  
    /**
     * The default delegates to the model's own isVoid, so the Boolean result is whatever that
     * returns.
     */
    public java.lang.Boolean isVoid(ch.dalbenex.core.gen.dependency.javamodel.IArgumentType cfArgumentType) {
      return cfArgumentType.isVoid();
    }
  }
}
