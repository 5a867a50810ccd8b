/*
 * Wraps another read-job executor and refuses to start a job while an equal job is already running
 * on the same thread for the same session context. In that case it throws NestedReadJobException,
 * whose message describes the chain of running jobs. A ReentrancyThreadLocal holds one
 * CycleDetectionState per thread, which maps each session context to a SessionState whose
 * insertion-ordered set serves as the execution stack. execute pushes the job before delegating
 * and pops it in a finally block, so the stack holds exactly the jobs still running.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ISimpleReadJobExecutor;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.resourcepool.exceptions.NestedReadJobException;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.util.DebugPrintWriter;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.core.util.RawDataDebugPrintWriter;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ReentrancyThreadLocal;
import ch.dalbenex.util.collection.CollectionUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class CycleDetectorReadJobExecutor implements ISimpleReadJobExecutor {

	/**
	 * Per-context execution stack; the LinkedHashSet makes a repeated job detectable by equality
	 * while keeping push order for the error message. fPrintCycle counts how deeply error-message
	 * building is nested.
	 */
	public static final class SessionState {

		private int fPrintCycle;
		private final LinkedHashSet<ReadJob<?>> fJobExecutionStack = new LinkedHashSet<ReadJob<?>>();

		public SessionState() {
			fPrintCycle = 0;
		}

		/**
		 * Returns false when an equal job is already present; that false is the cycle signal, and
		 * the job is then not added.
		 */
		public boolean push(ReadJob<?> readJob) {
			return fJobExecutionStack.add(readJob);
		}

		/**
		 * Removes by equality rather than by position, and returns true once the stack is empty so
		 * the caller can drop the whole session entry.
		 */
		public boolean pop(final ReadJob<?> readJob) {
			Assert.assertTrue("job execution stack corrupted", fJobExecutionStack.remove(readJob));
			return fJobExecutionStack.isEmpty();
		}

		public Collection<ReadJob<?>> getStack() {
			return fJobExecutionStack;
		}

		public int enterPrintCycle() {
			return ++fPrintCycle;
		}

		/**
		 * Returns the value before decrementing, so one enter/exit pair leaves the counter where
		 * it started.
		 */
		public int exitPrintCycle() {
			return fPrintCycle--;
		}

	}

	/**
	 * Creates a SessionState on the first put for a context and removes it when its stack empties,
	 * so the map only holds contexts that have running jobs.
	 */
	public static final class CycleDetectionState {

		private final Map<ISessionContext, SessionState> fSessionState = new HashMap<ISessionContext, SessionState>();

		public CycleDetectionState() {
		}

		public boolean put(final ISessionContext context, final ReadJob<?> readJob) {
			SessionState sessionState = fSessionState.get(context);
			if (sessionState == null) {
				sessionState = new SessionState();
				fSessionState.put(context, sessionState);
			}
			return sessionState.push(readJob);
		}

		public void remove(final ISessionContext context, final ReadJob<?> readJob) {
			SessionState sessionState;
			sessionState = fSessionState.get(context);
			// Precondition: a successful put for the same context and an equal job must have come
			// first.
			Assert.assertNotNull("job execution stack corrupted", sessionState);

			if (sessionState.pop(readJob)) {
				fSessionState.remove(context);
			}
		}

		public SessionState get(final ISessionContext context) {
			return fSessionState.get(context);
		}

	}

	/**
	 * Used by getOrCreate only when the thread has no CycleDetectionState yet.
	 */
	private static ReentrancyThreadLocal.IFactory<CycleDetectionState> MULTIMAP_FACTORY = new ReentrancyThreadLocal.IFactory<CycleDetectionState>() {

		@Override
		public CycleDetectionState create() {
			return new CycleDetectionState();
		}

	};

	private final ISimpleReadJobExecutor fDelegate;
	private final ReentrancyThreadLocal<CycleDetectionState> fJobExecutionStack;
	private final ISessionContext fSessionContext;

	public CycleDetectorReadJobExecutor(final ISimpleReadJobExecutor delegate, final ISessionContext sessionContext,
			final ReentrancyThreadLocal<CycleDetectionState> jobExecutionStack) {
		fDelegate = delegate;
		fSessionContext = sessionContext;
		fJobExecutionStack = jobExecutionStack;
	}

	private void enterJobExecution(final CycleDetectionState state, final ReadJob<?> readJob) {

		// When this throws, nothing was pushed, and execute never reaches the finally that pops.
		if (!state.put(fSessionContext, readJob)) {
			throw new NestedReadJobException(buildErrorMessage(state.get(fSessionContext), readJob));
		}
	}

	private String buildErrorMessage(final SessionState state, final ReadJob<?> readJob) {
		// Jobs run while printing go straight to the delegate and are not pushed onto this
		// detector's stack.
		IReadJobExecutor executor = new IReadJobExecutor() {

			@Override
			public <T> T execute(ReadJobNonNull<T> job) {
				return fDelegate.execute(job);
			}

			@Override
			public <T> T execute(ReadJobCheckForNull<T> job) {
				return fDelegate.execute(job);
			}

		};

		StringWriter stringWriter = new StringWriter();
		try {
			final IDebugWriter printWriter;
			// Nesting level decides the writer: level 1 uses DebugPrintWriter, which can run jobs.
			// If building a message is re-entered, level 2 uses RawDataDebugPrintWriter, which
			// takes no executor. Level 3 and deeper return a one-line message without the stack.
			// The finally block still runs on that return.
			switch (state.enterPrintCycle()) {
			case 1:
				printWriter = new DebugPrintWriter(executor, stringWriter);
				break;
			case 2:
				printWriter = new RawDataDebugPrintWriter(stringWriter);
				break;
			default:
				return "attempt to start recursive job execution for '" + readJob + "'";
			}
			printWriter.println("attempt to start recursive job execution for '" + readJob + "':");
			printWriter.println("after execution of [");
			final Collection<ReadJob<?>> stack = state.getStack();
			// Reversed so the most recent job prints first. Example: stack A,B,C and readJob equal
			// to B prints C, then B inside loop tags, then A under the second heading. If readJob
			// equals A, the iterator is exhausted and that heading is skipped.
			final ArrayList<ReadJob<?>> reverseOrder = new ArrayList<ReadJob<?>>(stack.size());
			CollectionUtil.addElements(reverseOrder, stack);
			Collections.reverse(reverseOrder);
			Iterator<ReadJob<?>> itStack = reverseOrder.iterator();
			while (itStack.hasNext()) {
				final ReadJob<?> job = itStack.next();
				if (job.equals(readJob)) {
					printWriter.print("  <loop>");
					// Jobs from the loop back to the start are printed through saveDebugPrint,
					// which swallows a NestedReadJobException. Jobs above the loop use plain
					// debugPrint.
					saveDebugPrint(job, executor, printWriter);
					printWriter.println("</loop>");
					break;
				}
				printWriter.print("  ");
				job.debugPrint(executor, printWriter);
				printWriter.println();

			}
			if (itStack.hasNext()) {
				printWriter.println("] initialy executed from [");
				do {
					final ReadJob<?> job = itStack.next();
					printWriter.print("  ");
					saveDebugPrint(job, executor, printWriter);
					printWriter.println();
				} while (itStack.hasNext());
			}
			printWriter.println("]");
			printWriter.close();
			return stringWriter.toString();
		} finally {
			// Restores the print-cycle counter on every exit, including exceptions and the early
			// return.
			state.exitPrintCycle();
		}
	}

	/**
	 * Falls back to the job's toString when describing the job itself hits a cycle.
	 */
	private static void saveDebugPrint(ReadJob<?> job, IReadJobExecutor executor, final IDebugWriter printWriter) {
		try {
			job.debugPrint(executor, printWriter);
		} catch (NestedReadJobException e) {
			printWriter.print(job.toString());
			printWriter.print("<info reduced due to cycle>");
		}
	}

	private void exitJobExecution(final CycleDetectionState cycleDetectionState, final ReadJob<?> readJob) {
		cycleDetectionState.remove(fSessionContext, readJob);
	}

	@Override
	public <T> T execute(ReadJob<T> job) {
		// The state is closed when this call ends, after the job has been popped by the inner
		// finally.
		try (ReentrancyThreadLocal.IState<CycleDetectionState> state = fJobExecutionStack.getOrCreate(MULTIMAP_FACTORY)) {
			enterJobExecution(state.get(), job);
			try {
				return fDelegate.execute(job);
			} finally {
				exitJobExecution(state.get(), job);
			}
		}
	}

	/**
	 * Executors built with the same instance share the per-thread state and so check against the
	 * same stacks.
	 */
	public static ReentrancyThreadLocal<CycleDetectionState> createJobExecutionStackLocal() {
		return new ReentrancyThreadLocal<>();
	}

}
