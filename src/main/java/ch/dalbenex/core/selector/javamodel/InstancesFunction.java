/*
 * Concrete instances function that first asserts it was given no parameters. It then submits a job
 * to the instance-model executor, which selects every instance of the result class along with its
 * package and keeps only the resources. The resources are sorted with Resource.RESOURCE_COMPARATOR
 * and returned as a NodeList. Equality extends the base fields with that executor.
 */
package ch.dalbenex.core.selector.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.impl.AbstractEvaluateFunctionJob;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstancesFunction extends AbstractInstancesFunction {

	private final IReadJobExecutor	fInstanceJobExecutor;

	public InstancesFunction(ITypeSystem typeSystem, IReadJobExecutor instanceModelJobExecutor, ISimpleType owner, IClassType resultType) {
		super(typeSystem, owner, resultType);
		fInstanceJobExecutor = instanceModelJobExecutor;
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
		// getParameters reports an empty list, so any call carrying arguments fails this
		// precondition before a job is submitted.
		Assert.assertTrue("Instances Function does not take parameters!", parameters.size() == 0);
		return fInstanceJobExecutor.execute(new AbstractEvaluateFunctionJob(this, domain, argument, parameters) {
			@Override
			protected IEvaluationValue<INode> uncachedEvaluate(final ISelectable selectable, final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) {
				// Instances are looked up through the selectable that the job hands in, keyed by
				// the result class's id.
				final Iterable<PackagedResource> instances = Select.instancesWithPackage(selectable, fResultType.getId());
				final List<INode> result = new ArrayList<INode>();
				for (PackagedResource instance : instances) {
					result.add(instance.getResource());
				}
				// Sorting makes the result order independent of the order in which Select returns
				// instances.
				Collections.sort(result, Resource.RESOURCE_COMPARATOR);
				return new IEvaluationValueNonNull.ListValue<>(new NodeList(result));
			}
		});
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + fInstanceJobExecutor.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// super.equals already rejects null and a different runtime class, so once it passes, the
		// cast below succeeds.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final InstancesFunction other = (InstancesFunction) obj;
		if (!fInstanceJobExecutor.equals(other.fInstanceJobExecutor)) {
			return false;
		}
		return true;
	}
	
}
