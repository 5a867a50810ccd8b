/*
 * Base for functions of a modelled type system: it reads a function's parameters, return type,
 * owner and function space from the type model through the type job executor, and runs evaluations
 * through a separate instance job executor. The virtual evaluation jobs find the argument's type,
 * ask FindOverridingFunction for the matching override, and call evaluateNonVirtual on it. The
 * non-virtual jobs call this class's uncachedEvaluate, which subclasses implement. Owner and
 * function space both start from the function context, the subject of the statement looked up for
 * this function's node in its package.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.code.parser.expression.OperatorExpression;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.type.TypeUtil;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVariable;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Subclasses supply calculateReturnType and the single-argument uncachedEvaluate; list evaluation
 * is refused unless they override supportsListEvaluation and the list uncachedEvaluate together.
 */
public abstract class FunctionBase extends NodeElementBase implements IFunction {
	/**
	 * Runs evaluation jobs against the instance model, while the inherited fTypeJobExecutor reads
	 * the type model; it also takes part in equals and hashCode.
	 */
	protected final IReadJobExecutor    fInstanceJobExecutor;

	/**
	 * typeJobExecutor goes to the base class and backs every type-model query here, including the
	 * override lookup.
	 */
	protected FunctionBase(INode functionId, ITypeSystem typeSystem, IReadJobExecutor typeJobExecutor, IReadJobExecutor instanceJobExecutor) {
		super(functionId, typeSystem, typeJobExecutor);
		this.fInstanceJobExecutor = instanceJobExecutor;
	}
	
	/**
	 * Reorder a parameter list from a model order into the java order
	 */
	public static void modelParamOrder2JavaParamOrder(List<?> paramList) {
		// do nothing by default since the model and java code have the same order per default
	}
	
	/**
	 * Inverse of modelParamOrder2JavaParamOrder, and a no-op here as well; being static,
	 * per-subclass reordering goes through reorderParameters instead.
	 */
	public static void javaParamOrder2ModelParamOrder(List<?> paramList) {
		// do nothing by default since the model and java code have the same order per default
	}
	
	/**
	 * By default we use the declaration order in the modelled type system.
	 */
	protected void reorderParameters(List<IParameter> parameters) {
		// Reorder model to java order
		modelParamOrder2JavaParamOrder(parameters);
	}

	@Override
	public List<IParameter> getParameters() {
		// Selects the nodes linked to this function by Function_param in the type model and keeps
		// them in the order Select returns, before reordering.
		List<IParameter> parameters = fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<List<IParameter>>(fNode) {

			@Override
			protected List<IParameter> doExecuteOn(ISelectable typeModelSelectable) {
				INodeList params = Select.objectsForRelation(typeModelSelectable, TypePackage.Function_param, fPropertyNode);
				
				List<IParameter> result = new ArrayList<IParameter>();
				for (INode param : params) {
					// Each parameter node becomes an IParameter through the type system, so the
					// list holds resolved objects rather than raw nodes.
					result.add(fTypeSystem.resolveParameter(param));
				}
				// Runs only after every parameter is resolved, so an overriding reorderParameters
				// sees the complete list.
				reorderParameters(result);
				
				return result;
			}
		});
		return ObjectUtil.checkForNull(parameters);
	}

	@CheckForNull
	@Override
	public IFunctionSpace getFunctionSpace() {
		// Function context, then its owner, then the resolved function space; null if the package,
		// the statement or the owner is missing.
		return fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<IFunctionSpace>(fNode) {

			@Override
			protected IFunctionSpace doExecuteOn(ISelectable typeModelSelectable) {
				INode functionContext = getFunctionContextOrNull();
				if (functionContext == null) {
					return null;
				}
				INode functionSpaceId = Select.ownerOrNull(typeModelSelectable, functionContext);
				if (functionSpaceId == null) {
					return null;
				}
				return fTypeSystem.resolveFunctionSpace(functionSpaceId);
			}
		});
	}
	
	@Override
	public boolean isCached() {
		// Always true for functions built on this base.
		return true;
	}
	
	@CheckForNull
	@Override
	public ITypeOrTypeVariable getReturnType() {
		// The computation is left to calculateReturnType, run inside a type-model job.
		return fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<ITypeOrTypeVariable>(fNode) {
			@Override
			protected ITypeOrTypeVariable doExecuteOn(ISelectable typeModelSelectable) {
				return calculateReturnType(typeModelSelectable);
			}
		});
	}
	
	@CheckForNull
	@Override
	public ISimpleType getOwner(){
		// Null when there is no function context or it references no type.
		return fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<ISimpleType>(fNode) {
			@Override
			protected ISimpleType doExecuteOn(ISelectable typeModelSelectable) {
				// The owner is the type referenced by the function context
				INode functionContext = getFunctionContextOrNull();
				if(functionContext == null) return null;
				INode typeReferenceId = TypeUtil.selectFunctionContextTypeId(typeModelSelectable, functionContext);
				if(typeReferenceId == null) { return null; }
				return fTypeSystem.resolveSimpleType(typeReferenceId);
			}
		});
	}
	
	@Override
	public boolean isFunctionTemplate(){
		// Computes the return type the same way as getReturnType and reports whether it is a type
		// variable; a null return type gives false, since instanceof is false for null.
		return fTypeJobExecutor.execute(new AbstractNodeElementPropertyJob<ITypeOrTypeVariable>(fNode) {
			@Override
			protected ITypeOrTypeVariable doExecuteOn(ISelectable typeModelSelectable) {
				return calculateReturnType(typeModelSelectable);
			}
		}) instanceof ITypeVariable;
	}
	/**
	 * May return null, which makes hasAllTypesSet false and isFunctionTemplate false.
	 */
	@CheckForNull
	protected abstract ITypeOrTypeVariable calculateReturnType(ISelectable typeModelSelectable);
	@Override
	public IEvaluationValue<INode> evaluate(ISimpleType domain, INode argument, Parameters<INode> parameters) throws EvaluationException {
		// Virtual entry point: the job picks the override that fits the argument's type before
		// evaluating.
		return fInstanceJobExecutor.execute(new EvaluateFunctionJob(this, domain, argument, parameters));
	}
	
	@Override
	public IEvaluationValue<INode> evaluate(IListType domain, IFastContainmentList<INode> argument, Parameters<INode> parameters) throws EvaluationException {
		return fInstanceJobExecutor.execute(new EvaluateListFunctionJob(this, domain, argument, parameters));
	}
	
	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(ISimpleType domain, INode argument, Parameters<INode> parameters) throws EvaluationException {
		// Skips the override lookup and evaluates this function's own body.
		return fInstanceJobExecutor.execute(new EvaluateNonVirtualFunctionJob(this, domain, argument, parameters));
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(IListType domain, IFastContainmentList<INode> argument, Parameters<INode> parameters) throws EvaluationException {
		return fInstanceJobExecutor.execute(new EvaluateNonVirtualListFunctionJob(this, domain, argument, parameters));
	}
	
	@Override
	public boolean supportsListEvaluation() {
		// List evaluation is off by default; the list uncachedEvaluate below throws to match.
		return false;
	}

	protected abstract IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode argument, Parameters<INode> parameters) throws EvaluationException;
	
	protected IEvaluationValue<INode> uncachedEvaluate(IListType domain, IFastContainmentList<INode> argument, Parameters<INode> parameters) throws EvaluationException {
		// Wraps UnsupportedOperationException in EvaluationException, so callers only need to
		// handle one checked exception.
		throw new EvaluationException(new UnsupportedOperationException("supportListEvaluation was false"));
	}
	
	@Override
	public boolean hasAllTypesSet() {
		// Checks the return type first, then each parameter; a function with a return type and no
		// parameters counts as fully typed.
		if (getReturnType() == null) {
			return false;
		}
		for (IParameter parameter : getParameters()) {
			if (parameter.getType() == null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Dispatches on the runtime type of a single argument.
	 */
	public class EvaluateFunctionJob extends AbstractEvaluateFunctionJob {
		public EvaluateFunctionJob(IFunction function, ISimpleType domain, INode argument, Parameters<INode> parameters) {
			super(function, domain, argument, parameters);
		}

		@Override
		protected IEvaluationValue<INode> uncachedEvaluate(ISelectable instanceModelSelectable, ISimpleType domain,
				INode argument, Parameters<INode> parameters) {

			// The type may be null, for example a literal when the function has no owner; it is
			// still passed on to the override lookup.
			INode type = getType(instanceModelSelectable, argument);
			IFunction fun = findOverridden(instanceModelSelectable, type);
			try {
				// Called non-virtually so the chosen function runs its own body instead of
				// dispatching through this job again.
				return fun.evaluateNonVirtual(domain, argument, parameters);
			} catch (Throwable e) {
				// Catching Throwable also wraps EvaluationException, adding the function name,
				// argument and parameters to the message.
				throw new EvaluationException("error evaluating function '" + fFunction.getFullName() + "' on '" + argument + "' for '" + parameters + "'", e);
			}
		}

		/**
		 * The lookup job gets the instance executor but runs on the type executor, since overrides
		 * are declared in the type model.
		 */
		private IFunction findOverridden(IReadJobExecutor instanceJobExecutor, @CheckForNull INode type) {
			FindOverridingFunction findOverridingFunction = new FindOverridingFunction(fTypeSystem, fFunction, type, instanceJobExecutor);
			return fTypeJobExecutor.execute(findOverridingFunction);
		}

		private FunctionBase getOuterType() {
			return FunctionBase.this;
		}
		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = super.calculateHashCode();
			// Mixing in the outer function keeps jobs for different functions with equal arguments
			// from sharing a hash by default.
			result = prime * result + getOuterType().hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!super.equals(obj)) return false;
			if (getClass() != obj.getClass()) return false;
			EvaluateFunctionJob other = (EvaluateFunctionJob) obj;
			// Jobs equal in the base fields are still different if they belong to different outer
			// functions.
			if (!getOuterType().equals(other.getOuterType())) return false;
			return true;
		}
	}
	
	/**
	 * Dispatches on the common type of all list elements rather than on any single element.
	 */
	public class EvaluateListFunctionJob extends AbstractEvaluateListFunctionJob {
		public EvaluateListFunctionJob(IFunction function, IListType domain, IFastContainmentList<INode> argument, Parameters<INode> parameters) {
			super(function, domain, argument, parameters);
		}

		@Override
		protected IEvaluationValue<INode> uncachedEvaluate(ISelectable instanceModelSelectable,
				IFastContainmentList<INode> argument, Parameters<INode> parameters) {

			INode type = getType(instanceModelSelectable, argument);
			IFunction fun = findOverridden(instanceModelSelectable, type);
			try {
				// Passes the job's stored fDomain, since this uncachedEvaluate variant receives no
				// domain parameter.
				return fun.evaluateNonVirtual(fDomain, argument, parameters);
			} catch (Throwable e) {
				throw new EvaluationException("error evaluating function '" + fFunction.getFullName() + "' on '" + argument + "' for '" + parameters + "'", e);
			}
		}

		@CheckForNull
		private INode getType(IReadJobExecutor instanceJobExecutor, IFastContainmentList<INode> nodes) {
			ISimpleType simpleType = null;
			for (INode node : nodes) {
				INode type = FunctionBase.this.getType(instanceJobExecutor, node);
				if (type == null) {
					return null;
				}
				ISimpleType st = fTypeSystem.resolveSimpleType(type);
				if (simpleType == null) {
					simpleType = st;
				} else {
					// Pairwise folding relies on the common super type of the running result and
					// the next type.
					simpleType = OperatorExpression.lastCommonSuperType(st, simpleType);
				}
			}
			if (simpleType == null) {
				return null;
			}
			return simpleType.getId();
		}

		private IFunction findOverridden(IReadJobExecutor instanceJobExecutor, @CheckForNull INode type) {
			FindOverridingFunction findOverridingFunction = new FindOverridingFunction(fTypeSystem, fFunction, type, instanceJobExecutor);
			return fTypeJobExecutor.execute(findOverridingFunction);
		}

		private FunctionBase getOuterType() {
			return FunctionBase.this;
		}
		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = super.calculateHashCode();
			result = prime * result + getOuterType().hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!super.equals(obj)) return false;
			if (getClass() != obj.getClass()) return false;
			EvaluateListFunctionJob other = (EvaluateListFunctionJob) obj;
			if (!getOuterType().equals(other.getOuterType())) return false;
			return true;
		}
	}

	
	/**
	 * Evaluates this function's own body with no override lookup; the virtual job ends here after
	 * choosing a function.
	 */
	public class EvaluateNonVirtualFunctionJob extends AbstractEvaluateFunctionJob {
		public EvaluateNonVirtualFunctionJob(IFunction function, ISimpleType domain, INode argument, Parameters<INode> parameters) {
			super(function, domain, argument, parameters);
		}

		@Override
		protected IEvaluationValue<INode> uncachedEvaluate(ISelectable instanceModelSelectable, ISimpleType domain,
				INode argument, Parameters<INode> parameters) {
			try {
				// Delegates to the subclass's abstract uncachedEvaluate, with any failure wrapped
				// in the same message format as the virtual job.
				return getOuterType().uncachedEvaluate(domain, argument, parameters);
			} catch (Throwable e) {
				throw new EvaluationException("error evaluating function '" + fFunction.getFullName() + "' on '" + argument + "' for '" + parameters + "'", e);
			}
		}

		private FunctionBase getOuterType() {
			return FunctionBase.this;
		}
		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = super.calculateHashCode();
			result = prime * result + getOuterType().hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!super.equals(obj)) return false;
			if (getClass() != obj.getClass()) return false;
			EvaluateNonVirtualFunctionJob other = (EvaluateNonVirtualFunctionJob) obj;
			if (!getOuterType().equals(other.getOuterType())) return false;
			return true;
		}
	}
	
	public class EvaluateNonVirtualListFunctionJob extends AbstractEvaluateListFunctionJob {
		public EvaluateNonVirtualListFunctionJob(IFunction function, IListType domain, IFastContainmentList<INode> argument, Parameters<INode> parameters) {
			super(function, domain, argument, parameters);
		}

		@Override
		protected IEvaluationValue<INode> uncachedEvaluate(ISelectable instanceModelSelectable,
				IFastContainmentList<INode> argument, Parameters<INode> parameters) {
			try {
				// Uses fDomain for the same reason as the virtual list job.
				return getOuterType().uncachedEvaluate(fDomain, argument, parameters);
			} catch (Throwable e) {
				throw new EvaluationException("error evaluating function '" + fFunction.getFullName() + "' on '" + argument + "' for '" + parameters + "'", e);
			}
		}

		private FunctionBase getOuterType() {
			return FunctionBase.this;
		}
		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = super.calculateHashCode();
			result = prime * result + getOuterType().hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (!super.equals(obj)) return false;
			if (getClass() != obj.getClass()) return false;
			EvaluateNonVirtualListFunctionJob other = (EvaluateNonVirtualListFunctionJob) obj;
			if (!getOuterType().equals(other.getOuterType())) return false;
			return true;
		}
	}
	
	@CheckForNull
	private INode getType(IReadJobExecutor instanceJobExecutor, INode node) {
		Literal lit = ObjectUtil.castOrNull(node, Literal.class);
		if (lit != null) {
			ISimpleType best = getOwner();
			if (best == null) {
				return null;
			}
			for (ISimpleType subType : best.getMatchingSubTypes()) {
				ICastTargetType ctt = ObjectUtil.castOrNull(subType, ICastTargetType.class);
				if (ctt != null && ctt.isInstanceOf(lit)) {
					// take the first matching sub type
					best = ctt;
					break;
				}
			}
			// The owner was checked for null above, so best is never null here.
			return best.getId();
		}

		// Only the first shallow type is used, and null when the node has none.
		return Select.shallowTypes(instanceJobExecutor, node).getFirstOrNull();
	}

	@CheckForNull
	private INode getFunctionContextOrNull() {
		ch.dalbenex.core.Package pkg = getPackage();
		if (pkg == null) {
			return null;
		}
		Statement fcStatement = Select.ownStatementOrNull(fTypeJobExecutor, pkg, fNode);
		if (fcStatement == null) {
			return null;
		}
		return fcStatement.subject();
	}

	@Override
	public int hashCode() {
		 // Adds the instance executor to the inherited hash, matching the extra check in equals.
		 final int prime = 31;
		 int result = super.hashCode();
		 result = prime * result + fInstanceJobExecutor.hashCode();
		 return result;
	 }

	@Override
	public boolean equals(Object obj) {
		 if (this == obj) return true;
		 if (!super.equals(obj)) return false;
		 // Two functions are equal only with the same concrete class, equal base fields and equal
		 // instance executors.
		 if (getClass() != obj.getClass()) return false;
		 FunctionBase other = (FunctionBase) obj;
		 if (!fInstanceJobExecutor.equals(other.fInstanceJobExecutor)) return false;
		 return true;
	 }
	
}
