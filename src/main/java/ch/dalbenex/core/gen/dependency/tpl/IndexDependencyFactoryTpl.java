/*
 * Supplies template helpers for dependency and argument model objects. Its main work is
 * debugPrint, which builds a snippet of Java source text that turns an argument's field into a
 * String. ArgumentFunctions.debugPrint forwards through DynamicResourceUtil.invoke with
 * ArgumentFunctionsImpl.INSTANCE as the default. The default implementation visits the argument's
 * type to pick the form of the expression. IDependencyFunctions declares className and mapName
 * with no counterpart in IDependencyFunctionsImpl, so this file gives them no forwarder.
 */
package ch.dalbenex.core.gen.dependency.tpl;

import ch.dalbenex.core.dynamic.IDynamicResourceExtension;

public class IndexDependencyFactoryTpl {
  public static class DependencyFunctions {    
    private DependencyFunctions() {
    }
    
  }
  
  public static class ArgumentFunctions {    
    private ArgumentFunctions() {
    }
    
    /**
     * Passes the Impl interface, the default instance and the argument to invoke, then calls
     * debugPrint on the implementation returned.
     */
    public static java.lang.String debugPrint(ch.dalbenex.core.gen.dependency.javamodel.IArgument cfArgument) {
      return ch.dalbenex.core.dynamic.DynamicResourceUtil.invoke(IArgumentFunctionsImpl.class, ArgumentFunctionsImpl.INSTANCE, cfArgument).debugPrint(cfArgument);
    }
  }
  
  public static interface IArgumentFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
    @IDynamicResourceExtension.MethodId("81b7d8fe-d6f0-11e1-97b5-e116ca3b5dca")
    public abstract java.lang.String debugPrint(ch.dalbenex.core.gen.dependency.javamodel.IArgument cfArgument);
  }
  
  public static interface IArgumentFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("81b7d8fe-d6f0-11e1-97b5-e116ca3b5dca")
    public abstract java.lang.String debugPrint();
  }
  
  public static interface IDependencyFunctionsImpl extends ch.dalbenex.core.dynamic.IDynamicResourceExtensionJavaImpl {
  }
  
  public static interface IDependencyFunctions extends ch.dalbenex.core.dynamic.IDynamicResourceExtension {
    @IDynamicResourceExtension.MethodId("2bc44606-d670-11e1-a72c-6d62dfcfcf88")
    public abstract java.lang.String className();
    @IDynamicResourceExtension.MethodId("8b5d6603-d6ee-11e1-97b5-e116ca3b5dca")
    public abstract java.lang.String mapName();
  }
    
  public static class ArgumentFunctionsImpl implements IArgumentFunctionsImpl {
    public static final IArgumentFunctionsImpl INSTANCE = new ArgumentFunctionsImpl();
    private ArgumentFunctionsImpl() {      
    }
  
    /**
     * cfArgument is final so the anonymous visitor below can read it through getArgumentField.
     */
    public java.lang.String debugPrint(final ch.dalbenex.core.gen.dependency.javamodel.IArgument cfArgument) {
      // Produces the Java source expression that renders the argument's field as text
      return cfArgument.selectType().accept(new ch.dalbenex.core.gen.dependency.javamodel.IArgumentType.IValueVisitor<java.lang.String>() {
        public java.lang.String visitString() {
          // A String field needs no conversion, so the bare field name is emitted, e.g. 'fLabel'
          // for an argument named 'label'.
          return getArgumentField();
        }
        public java.lang.String visitChar() {
          return useStringValueOf();
        }
        public java.lang.String visitINode() {
          // The emitted call relies on 'Select' and a variable named 'executor' being in scope
          // wherever the text is placed, e.g. 'Select.simpleName(executor, fNode)'.
          return "Select.simpleName" + "(executor, " + getArgumentField() + ")";
        }
        public java.lang.String visitPackagedResource() {
          // Same form, except that the generated code calls getResource() on the field before the
          // simple name is looked up.
          return "Select.simpleName" + "(executor," + getArgumentField() + ".getResource())";
        }
        public java.lang.String visitBoolean() {
          return useStringValueOf();
        }
        public java.lang.String visitIUnOrderedSet_INode() {
          return useStringValueOf();
        }
        public java.lang.String visitIterable_INode() {
          return useStringValueOf();
        }
        public java.lang.String visitIElement() {
          return useStringValueOf();
        }
        public java.lang.String visitINodeId() {
          return useStringValueOf();
        }
        public java.lang.String visitVoid() {
          // A void type has no field to print, so the literal text 'void' is returned instead of a
          // field reference.
          return "void";
        }
        public java.lang.String visitIResourceScope() {
          return useStringValueOf();
        }
        public java.lang.String visitPackage() {
          return useStringValueOf();
        }
  
        private java.lang.String getArgumentField() {
          // A field name is 'f' plus the argument name after toFirstUpper, e.g. 'count' gives
          // 'fCount' when toFirstUpper capitalises the first letter.
          return "f" + ch.dalbenex.util.character.StringUtil.toFirstUpper(cfArgument.selectName());
        }
        private java.lang.String useStringValueOf() {
          // Used for char, boolean, collection, element, id, scope and package types, e.g.
          // 'String.valueOf(fFlag)' for an argument named 'flag'.
          return "String.valueOf(" + getArgumentField() + ")";
        }
      });
    }
  }
  
  public static class DependencyFunctionsImpl implements IDependencyFunctionsImpl {
    public static final IDependencyFunctionsImpl INSTANCE = new DependencyFunctionsImpl();
    private DependencyFunctionsImpl() {      
    }
  
  }
}
