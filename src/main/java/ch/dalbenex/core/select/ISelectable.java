/*
 * Adds dependency registration and a collector check to simple selection and dependency read job
 * execution.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;

public interface ISelectable extends ISimpleSelectable, IDependencyReadJobExecutor {

	void addCopyOfDependency(IDependency dependency);

	void addDependency(IDependency dependency);

	boolean hasDependencyCollector();

}
