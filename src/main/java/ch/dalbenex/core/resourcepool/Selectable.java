/*
 * Answers selects for a read job against one fixed resource pool view, using statement selectables
 * that are either passed in or computed from that view and the dependency scopes. Dependencies
 * reported to it are not collected: copies are ignored and owned ones are disposed at once. The
 * nested read job executor is either supplied by the caller or built around this instance from an
 * execution context and per-thread cycle detection stacks. dispose releases that executor.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.util.ReentrancyThreadLocal;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import java.util.List;

import net.jcip.annotations.ThreadSafe;

/**
 * A {@link IReadJobExecutor IReadJobExecutor} that executes inside a read job of a different resource pool view,
 * but uses a different resource pool view to answer selects.
 * The resource pool view it uses must be compatible with the one the encapsulated read job executor uses.
 */
@ThreadSafe
public class Selectable extends AbstractSelectable {

	private final IImmutableResourcePoolView fResourcePoolView;

	private final List<IStatementSelectable> fStatementSelectables;

	private final INestedReadJobExecutor fNestedReadJobExecutor;

	public Selectable(IImmutableResourcePoolView resourcePoolView,
			IImmutableOrderedSet<IResourceScope> dependencies,
			INestedReadJobExecutor nestedReadJobExecutor) {
		// The selectables are computed once here from the view and the scopes and then kept in a
		// final field, so later queries never recompute them.
		this(resourcePoolView, dependencies, PersistentResourcePoolView.calculateStatementSelectables(resourcePoolView, dependencies),
				nestedReadJobExecutor);
	}

	public Selectable(IImmutableResourcePoolView resourcePoolView,
			IImmutableOrderedSet<IResourceScope> dependencies,
			List<IStatementSelectable> statementSelectables,
			INestedReadJobExecutor nestedReadJobExecutor) {
		super(dependencies);
		fResourcePoolView = resourcePoolView;
		fNestedReadJobExecutor = nestedReadJobExecutor;
		fStatementSelectables = statementSelectables;
	}

	public Selectable(IImmutableResourcePoolView resourcePoolView,
			IImmutableOrderedSet<IResourceScope> dependencies,
			JobExecutionContext executionContext, ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState> jobExecutionStacks) {
		this(resourcePoolView, dependencies, PersistentResourcePoolView.calculateStatementSelectables(resourcePoolView, dependencies), executionContext, jobExecutionStacks);
	}

	public Selectable(IImmutableResourcePoolView resourcePoolView,
			IImmutableOrderedSet<IResourceScope> dependencies,
			List<IStatementSelectable> statementSelectables,
			JobExecutionContext executionContext, ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState> jobExecutionStacks) {
		super(dependencies);
		fResourcePoolView = resourcePoolView;
		// The executor built here receives this selectable itself, so nested read jobs run through
		// it answer selects from this view.
		fNestedReadJobExecutor = new NestedReadJobExecutor(jobExecutionStacks, executionContext, this);
		fStatementSelectables = statementSelectables;
	}

	@Override
	protected List<IStatementSelectable> getStatementSelectables() {
		return fStatementSelectables;
	}

	@Override
	protected IDependencyReadJobExecutor getNestedReadJobExecutor() {
		return fNestedReadJobExecutor;
	}

	@Override
	protected IImmutableResourcePoolView getQueryResourcePoolView() {
		return fResourcePoolView;
	}

	@Override
	public void addCopyOfDependency(IDependency dependency) {
		// do nothing
	}

	@Override
	public void addDependency(IDependency dependencyToOwn) {
		// Ownership passes to this method, and since nothing keeps dependencies, disposing at once
		// stops an owned dependency from being left undisposed.
		dependencyToOwn.dispose();
	}

	@Override
	public boolean hasDependencyCollector() {
		// Reports that added dependencies are not recorded, matching the two add methods above.
		return false;
	}

	public void dispose() {
		// Releases the nested executor, whether it was supplied or built in the constructor.
		fNestedReadJobExecutor.dispose();
	}

}
