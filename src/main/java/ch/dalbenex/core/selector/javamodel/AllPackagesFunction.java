/*
 * Defines the "allPackages" function on the Model class type, which returns one string literal per
 * package name. Evaluation submits an AbstractEvaluateFunctionJob to the instance read-job
 * executor, and the job's uncachedEvaluate builds the list through getPackages. A fixed ID
 * resource identifies the function, and ModelType.getFunction maps that ID back to a new instance.
 * Two instances are equal when they share the type system and the executor.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorPackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.impl.AbstractEvaluateFunctionJob;
import ch.dalbenex.core.selector.typesystem.impl.NonListFunctionBase;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class AllPackagesFunction extends NonListFunctionBase {

	/**
	 * Constant identity returned by getId; ModelType.getFunction compares lookup ids against it.
	 */
	public static final INode ID = new Resource("4f1f4997-efab-11de-b8dd-d707b76bdcca");

	private final ITypeSystem fTypeSystem;

	/**
	 * Executor used both to run the evaluation job and to enumerate packages; it also takes part
	 * in equality and the hash code.
	 */
	private final IReadJobExecutor fInstanceReadJobExecutor;
	
	public AllPackagesFunction(ITypeSystem typeSystem, IReadJobExecutor instanceReadJobExecutor) {
		fTypeSystem = typeSystem;
		this.fInstanceReadJobExecutor = instanceReadJobExecutor;
	}

	/**
	 * Wraps each package's name in a Literal in the order Select.allPackages yields them, with no
	 * sorting or removal of duplicate names; an executor with no packages gives an empty list.
	 */
	private INodeList getPackages() {
		NodeList result = new NodeList();
		for (ch.dalbenex.core.Package pkg: Select.allPackages(this.fInstanceReadJobExecutor)) {
			result.add(new Literal(pkg.getName()));
		}
		return result;
	}
	
	@Override
	public IEvaluationValue<INode> evaluate(final ISimpleType domain, final INode node, final IFunction.Parameters<INode> arguments) throws EvaluationException {
		return evaluateNonVirtual(domain, node, arguments);
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		// The anonymous job receives the function, domain, argument and parameters, but its
		// uncachedEvaluate ignores them and the selectable, reading packages through the field
		// executor instead.
		return fInstanceReadJobExecutor.execute(new AbstractEvaluateFunctionJob(this, domain, argument, parameters) {
			@Override
			protected IEvaluationValue<INode> uncachedEvaluate(ISelectable selectable, ISimpleType domain, INode argument, IFunction.Parameters<INode> parameters) {
				return new IEvaluationValueNonNull.ListValue<>(getPackages());
			}
		});
	}

	@Override
	@CheckForNull
	public IFunctionSpace getFunctionSpace() {
		return null;
	}

	@Override
	public boolean isCached() {
		return true;
	}

	@Override
	public boolean isFinal() {
		// Final here, whereas AbstractInstancesFunction reports false.
		return true;
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public boolean isFunctionTemplate() {
		return false;
	}

	@Nonnull
	@Override
	public IClassType getOwner() {
		// Resolved from SelectorPackage.Model through the type system on each call; it is not
		// stored.
		return fTypeSystem.resolveClassType(SelectorPackage.Model);
	}

	@Override
	public Ownership getOwnership() {
		// USE, whereas the instances functions report OWN.
		return Ownership.USE;
	}

	@Override
	public List<IParameter> getParameters() {
		return Collections.emptyList();
	}

	@Override
	public IType getReturnType() {
		// A list of the string literal type, matching the Literal elements that getPackages
		// produces.
		return (IListType) fTypeSystem.resolveListType(fTypeSystem.resolveLiteralType(CorePackage.StringLiteral));
	}

	@Override
	public boolean hasAllTypesSet() {
		return true;
	}

	@Override
	public INode getId() {
		return ID;
	}

	@Override
	public String getNameSpace() {
		return "";
	}

	@Override
	public String getNameSpace(IReadJobExecutor readJobExecutor) {
		return getNameSpace();
	}

	@Override
	@CheckForNull
	public ch.dalbenex.core.Package getPackage() {
		return getOwner().getPackage();
	}

	@Override
	@CheckForNull
	public ch.dalbenex.core.Package getPackage(IReadJobExecutor readJobExecutor) {
		return getOwner().getPackage(readJobExecutor);
	}

	@Override
	public boolean exists(IReadJobExecutor readJobExecutor) {
		// Always true with no checks, unlike the instances functions, which require the owner and
		// return type to exist.
		return true;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Nonnull
	@Override
	public String getFullName() {
		return getOwner().getFullName() + '.' + getName();
	}

	@Override
	public String getFullName(IReadJobExecutor readJobExecutor) {
		// Builds the owner prefix by reading the Model resource through the given executor rather
		// than through getOwner, then appends ".allPackages".
		return Select.fullName(readJobExecutor, Select.asPackagedResource(readJobExecutor, SelectorPackage.Model)) + "." + getName(readJobExecutor);
	}

	@Override
	public String getName() {
		return "allPackages";
	}

	@Override
	public String getName(IReadJobExecutor readJobExecutor) {
		return getName();
	}

	@Override
	@CheckForNull
	public String getComment() {
		return null;
	}

	@Override
	@CheckForNull
	public String getJavaFunctionClassName() {
		return null;
	}

	@Override
	@CheckForNull
	public String getFullyQualifiedJavaMethodName() {
		return null;
	}

	@Override
	@CheckForNull
	public Method getJavaMethod() {
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		// Hashes the runtime class, executor and type system, which are the same fields equals
		// compares.
		result = prime * result + fInstanceReadJobExecutor.hashCode();
		result = prime * result + fTypeSystem.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AllPackagesFunction other = (AllPackagesFunction) obj;
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		if (!fInstanceReadJobExecutor.equals(other.fInstanceReadJobExecutor)) {
			return false;
		}
		return true;
	}

}
