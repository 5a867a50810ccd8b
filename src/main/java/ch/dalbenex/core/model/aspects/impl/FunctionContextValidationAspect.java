/*
 * Validates the functions declared in a function context against the context's referenced type.
 * For each function statement it resolves the function on that type and runs up to three checks.
 * An abstract function is only allowed when the type's modifier is Abstract. No function may
 * override a final function of a superclass. Each abstract function must be implemented by every
 * concrete class reached through the subclass hierarchy. The aspect keeps no state, and findings
 * are appended to the caller's list.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.SelectFunctions;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

public class FunctionContextValidationAspect extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

    @Override
    public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
        INode functionContext = context.getResource();
        ISelectable selectable = context.getSelectable();
        // A context without a type reference has nothing to check against, so validation stops
        // without reporting.
        INode typeRef = Select.objectForRelationOrNull(selectable, TypePackage.FunctionContext_typeRef, functionContext);
        if (typeRef == null) return;

        // May be null; a missing modifier is then treated as non-abstract by
        // validateAllowedForType.
        INode classModifier = Select.objectForRelationOrNull(selectable, CorePackage.Extendable_modifier, typeRef);
        // One type system is built per validate call and reused for every function of this
        // context.
        ITypeSystem metaModel = TypeSystem.create(selectable);

        for (Statement functionStm: Select.statementsForRelation(selectable, TypePackage.FunctionContext_function, functionContext)) {
            validateFunction(context.getScope(), selectable, metaModel, typeRef, functionStm, classModifier, inconsistencyList);
        }

    }

    private static void validateFunction(IResourceScope scope, IReadJobExecutor readJobExecutor, ITypeSystem metaModel, INode typeRef, Statement functionStm, @CheckForNull INode classModifier, List<IResourceInconsistency> inconsistencyList) {
        IType type = metaModel.resolveSimpleType(typeRef);
        IFunction function = type.getFunction(functionStm.object());
        // A statement whose function cannot be resolved on the type is skipped by all three
        // checks.
        if (function == null) return;
        validateAllowedForType(functionStm, function, classModifier, inconsistencyList);
        validateNotOverridingFinal(readJobExecutor, metaModel, typeRef, functionStm, function, inconsistencyList);
        // Only abstract functions need the downward search for a concrete implementation.
        if (function.isAbstract()) {
            validateNonAbstractVersionExists(scope, readJobExecutor, metaModel, typeRef, function, inconsistencyList);
        }
    }

    private static void validateNotOverridingFinal(IReadJobExecutor readJobExecutor, ITypeSystem typeSystem, INode typeRef, Statement functionStm, IFunction function, List<IResourceInconsistency> inconsistencyList) {
        // Shared across all superclasses, so a function reachable from several of them is compared
        // only once.
        HashSet<IFunction> checkedFunctions = new HashSet<>();
        for (INode superClass: Select.superclasses(readJobExecutor, typeRef)) {
            // The superclass selection can yield the type itself; skipping it keeps the function
            // from being compared with itself.
            if (superClass.equals(typeRef)) continue;
            IType superType = typeSystem.resolveSimpleType(superClass);
            if (isOverridingFinal(typeSystem, readJobExecutor, superType, function, checkedFunctions)) {
                inconsistencyList.add(new SingleStatementInconsistency(functionStm, "Cannot override a final function."));
                // Stops after the first hit, so each function statement gets at most one
                // final-override report.
                break;
            }
        }
    }

    private static boolean isOverridingFinal(ITypeSystem typeSystem, IReadJobExecutor readJobExecutor, IType type, IFunction function, Set<IFunction> checkedFunctions) {
        for (IFunction superClassFunction: type.getFunctions()) {
            // Set.add returns false for a function already seen, which is how repeats are skipped.
            if (!checkedFunctions.add(superClassFunction)) continue;
            if (SelectFunctions.isOverriding(typeSystem, readJobExecutor, function, superClassFunction)) {
                // Only an override of a final function counts; overriding a non-final one is
                // accepted.
                if (superClassFunction.isFinal()) return true;
            }
        }
        return false;
    }

    /**
     * Entry point that starts the recursion with an empty visited set.
     */
    private static void validateNonAbstractVersionExists(IResourceScope scope, IReadJobExecutor readJobExecutor, ITypeSystem typeSystem, INode typeRef, IFunction function, List<IResourceInconsistency> inconsistencyList) {
        validateNonAbstractVersionExists(scope, readJobExecutor, typeSystem, typeRef, function, inconsistencyList, new HashSet<>());
    }


    private static void validateNonAbstractVersionExists(IResourceScope scope, IReadJobExecutor readJobExecutor, ITypeSystem typeSystem, INode typeRef, IFunction function, List<IResourceInconsistency> inconsistencyList, Set<INode> decycle) {
        // Each type is processed once per abstract function, which stops loops in a cyclic extends
        // relation and repeated visits through shared subclasses.
        if (!decycle.add(typeRef)) return;
        // Nodes that name typeRef as the object of Class_extends are its direct subclasses.
        for (INode subClass : Select.subjectsForRelation(readJobExecutor, CorePackage.Class_extends, typeRef)) {
            if (subClass.equals(typeRef)) continue;
            // Abstract subclasses, and subclasses holding a non-abstract override, are descended
            // into rather than reported. Example: A declares abstract f, abstract B extends A,
            // concrete C extends B without overriding f; B is descended into and C is reported.
            if (Select.isAbstractClass(readJobExecutor, subClass) || isOverriddenAbstractFunction(typeSystem, readJobExecutor, typeSystem.resolveSimpleType(subClass), function)) {
                validateNonAbstractVersionExists(scope, readJobExecutor, typeSystem, subClass, function, inconsistencyList, decycle);
            } else {
                ch.dalbenex.core.Package mainPackage = Select.mainPackage(readJobExecutor, subClass);
                // A class without a main package cannot carry a package inconsistency, so it is
                // skipped without a report.
                if (mainPackage == null) continue;
                inconsistencyList.add(new FunctionNotImplementedInconistency(scope, mainPackage, subClass, createMessage(readJobExecutor, function, subClass)));
            }
        }
    }

    /**
     * Builds text of the form: The function 'full.name' not implemented for class 'SimpleName'.
     */
    private static String createMessage(IReadJobExecutor readJobExecutor, IFunction function, INode subClass) {
        return new StringBuilder()
                .append("The function '")
                .append(function.getFullName())
                .append("' not implemented for class '")
                .append(Select.simpleName(readJobExecutor, subClass))
                .append("'.")
                .toString();
    }

    /**
     * Reported on a concrete subclass that does not implement an abstract function.
     */
    public static class FunctionNotImplementedInconistency extends AbstractPackageInconsistency {
        private final IResourceScope fScope;
        private final String fMessage;

        /**
         * The report is attached to the subclass node in the Subject role; the scope is kept for
         * getScope.
         */
        public FunctionNotImplementedInconistency(IResourceScope scope, ch.dalbenex.core.Package pkg, INode node, String message) {
            super(pkg, node, IResourceInconsistency.NodeRole.Subject);
            fScope = scope;
            fMessage = message;
        }

        @Override
        public IResourceScope getScope() {
            return fScope;
        }

        @Override
        public IStatementSet getStatements() {
            // Reported on a class node rather than on a statement, so there are no statements to
            // list.
            return StatementSet.EMPTY_SET;
        }

        @Override
        public INode getPredicate() {
            return null;
        }

        @Override
        protected String getMultilineMessage() {
            return fMessage;
        }
    }


    /**
     * Abstract functions are skipped, so an abstract redeclaration in the subclass does not count
     * as an implementation.
     */
    private static boolean isOverriddenAbstractFunction(ITypeSystem typeSystem, IReadJobExecutor readJobExecutor, IType type, IFunction function) {
        for (IFunction subClassFunction: type.getFunctions()) {
            if (subClassFunction.isAbstract()) continue;
            if (SelectFunctions.isOverriding(typeSystem, readJobExecutor, subClassFunction, function)) return true;
        }
        return false;
    }

    private static void validateAllowedForType(Statement functionStm, IFunction function, @CheckForNull INode classModifier, List<IResourceInconsistency> inconsistencyList) {
        // A null modifier does not equal Abstract, so a type without a modifier rejects abstract
        // functions.
        if (!CorePackage.InheritanceModifier_Abstract.equals(classModifier)) {
            if (function.isAbstract()) {
                inconsistencyList.add(new SingleStatementInconsistency(functionStm, "Cannot not have an abstract function on a non-abstract type."));
            }
        }
    }

}
