/*
 * Supplies a built-in function that evaluates a selector stored on a statement. For the node it is
 * given, the function looks up that node's own statement. It then evaluates the statement's object
 * as a resource selector, with the statement's subject as the only input resource. A node without
 * such a statement yields the null evaluation value. The function is concrete and final, has
 * neutral ownership, has no Java method behind it, and its return type is resolved from
 * CorePackage.AbstractType.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.IFunctionClassFactoryAspect;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;

import java.lang.reflect.Method;

public class EvaluateSelectorRelationFunctionAspect implements IFunctionClassFactoryAspect {

	public static class EvaluateSelectorRelationFunction extends FunctionBase {

		public EvaluateSelectorRelationFunction(INode instance, ITypeSystem typeSystem,
		        ITypeFactory typeFactory) {
			// Both executors are taken from the type factory: the type-model executor for
			// resolving types, and the instance-model executor that uncachedEvaluate uses for
			// selecting and evaluating.
			super(instance, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
		}

		@Override
		public boolean isAbstract() {
			return false;
		}

		@Override
		public boolean isFinal() {
			return true;
		}

		@Override
		public boolean isFunctionTemplate() {
			return false;
		}

		@Override
		public Ownership getOwnership() {
			return Ownership.NEUTRAL;
		}

		@Override
		public String getJavaFunctionClassName() {
			// This getter and the next two return null because evaluation happens in
			// uncachedEvaluate, not through a reflective Java method.
			return null;
		}

		@Override
		public String getFullyQualifiedJavaMethodName() {
			return null;
		}

		@Override
		public Method getJavaMethod() {
			return null;
		}

		@Override
		protected IType calculateReturnType(ISelectable typeModelSelectable) {
			return fTypeSystem.resolveClassType(CorePackage.AbstractType);
		}

		@Override
		protected IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode argument,
		        IFunction.Parameters<INode> parameters) throws EvaluationException {
			// A node without its own statement is not an error; it evaluates to NullValue instead.
			Statement selectorStatement = Select.ownStatementOrNull(fInstanceJobExecutor, argument);
			if (selectorStatement == null) {
				return IEvaluationValue.NullValue.instance();
			}
			// The statement's subject is the only resource handed to the selector evaluation.
			INode[] resources =  new INode[] {selectorStatement.subject()};
			// The selector is the statement's object paired with the statement's package, and the
			// instance executor is passed in both executor positions.
			SelectorEvaluationUtil.EvaluationInput evaluationInput = new SelectorEvaluationUtil.EvaluationInput(fInstanceJobExecutor,
					new PackagedResource(selectorStatement.getPackage(), selectorStatement.object()), fInstanceJobExecutor, resources);
			return SelectorEvaluationUtil.evaluateResourceSelector(evaluationInput, InstanceEvaluator.INSTANCE);
		}
	}

	@Override
	public IFunction createFunction(INode instance, ITypeSystem typeSystem, ITypeFactory typeFactory) {
		// Each call builds a new function bound to the given instance, type system and type
		// factory.
		return new EvaluateSelectorRelationFunction(instance, typeSystem, typeFactory);
	}
}
