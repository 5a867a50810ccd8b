/*
 * Keeps a list-valued property of a model element, where each entry pairs a value with the
 * statement (subject = element id, fixed predicate, object = node for the value) that represents
 * it. Edits through set, insert and remove are wrapped in operation objects and handed to the list
 * operation executor, which is what applies them to the backing list and issues notifications.
 * While a connection exists, each edit is first written to the model through the factory's write
 * job executor. Model changes flow back through a registered diff calculator that compares the
 * list's statements with the model's and replays removals, then insertions.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IAddable;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcestore.PredicateSetChange;
import ch.dalbenex.core.resourcestore.PredicateSetDiffer;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.IPropertyModificationMessage;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.InsertListElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.RemoveListElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.ReplaceListElement;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.update.AddStatement;
import ch.dalbenex.core.update.DisposeStatement;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.ModifyStatement;
import ch.dalbenex.core.util.NodeUtil;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HybridList;
import ch.dalbenex.util.collection.IValueIndexMappingSupport;
import ch.dalbenex.util.collection.tree.IMappedList;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.CheckForNull;

/**
 * Backed by fValues, a list of StatementValue entries; callers read through an unmodifiable view
 * that reports every get and size to the operation executor.
 */
public class AsPredicateList<T> implements IAsListProperty<T> {

	/**
	 * Deferred insertion of a prepared StatementValue at a fixed index; execute touches only the
	 * backing list, never the model.
	 */
	public static class InsertListElementOperation<T> implements IPropertyOperation {

		private final AsPredicateList<T> fProperty;
		private final StatementValue<T> fNewElement;
		private final int fInsertionIndex;
		private final IPropertyModificationMessage fModificationMessage;

		public InsertListElementOperation(AsPredicateList<T> property, int insertionIndex, StatementValue<T> newElement) {
			fProperty = property;
			fInsertionIndex = insertionIndex;
			fNewElement = newElement;
			// The message is built from the new value at construction, so it is ready before
			// execute runs.
			fModificationMessage = new InsertListElement<T>(property, insertionIndex, newElement.getValue());
		}

		@Override
		public IPropertyModificationMessage getModificationMessage() {
			return fModificationMessage;
		}

		@Override
		public void execute() {
			// Reaches into the outer property's private list directly; the index must still be
			// valid when the executor decides to run this.
			fProperty.fValues.add(fInsertionIndex, fNewElement);
		}

		@Override
		public String getName() {
			return new StringBuilder("Insert ").append(fProperty.getPropertyId()).toString();
		}

		@Override
		public IElement getModifiedElement() {
			return fProperty.getOwner();
		}
	}

	/**
	 * Deferred removal at a fixed index; the removed value is captured for the message when the
	 * operation is created.
	 */
	public static class RemoveListElementOperation<T> implements IPropertyOperation {

		private final AsPredicateList<T> fProperty;
		private final int fRemovalIndex;
		private final IPropertyModificationMessage fModifiacationMessage;

		public RemoveListElementOperation(AsPredicateList<T> property, int removalIndex) {
			fProperty = property;
			fRemovalIndex = removalIndex;
			// Read through get, so the executor sees a readAt call and the value that is about to
			// be removed.
			fModifiacationMessage = new RemoveListElement<T>(property, removalIndex, property.get(removalIndex));
		}

		@Override
		public IPropertyModificationMessage getModificationMessage() {
			return fModifiacationMessage;
		}

		@Override
		public void execute() {
			fProperty.fValues.remove(fRemovalIndex);
		}

		@Override
		public String getName() {
			return new StringBuilder("Remove ").append(fProperty.getPropertyId()).toString();
		}

		@Override
		public IElement getModifiedElement() {
			return fProperty.getOwner();
		}
	}

	/**
	 * Deferred replacement at a fixed index, carrying both the new value and the one it replaces.
	 */
	public static class ReplaceListElementOperation<T> implements IPropertyOperation {

		private final AsPredicateList<T> fProperty;
		private final int fIndex;
		private final StatementValue<T> fNewElement;
		private final IPropertyModificationMessage fModifiactionMessage;

		public ReplaceListElementOperation(AsPredicateList<T> property, int index, StatementValue<T> newElement) {
			fProperty = property;
			fNewElement = newElement;
			fIndex = index;
			// The old value is read here, at construction, because after execute the slot holds
			// the new entry.
			fModifiactionMessage = new ReplaceListElement<T>(property, index, newElement.getValue(), fProperty.get(fIndex));
		}

		@Override
		public IPropertyModificationMessage getModificationMessage() {
			return fModifiactionMessage;
		}

		@Override
		public void execute() {
			fProperty.fValues.set(fIndex, fNewElement);
		}

		@Override
		public String getName() {
			return new StringBuilder("Replace ").append(fProperty.getPropertyId()).toString();
		}

		@Override
		public IElement getModifiedElement() {
			return fProperty.getOwner();
		}
	}

	/**
	 * Write job that swaps a statement for a copy carrying a different relationship.
	 */
	public static class UpdateRelationship extends WriteJob<Statement> {

		private final Statement fOldStatement;
		private final Statement fNewStatement;

		public UpdateRelationship(Statement oldStatement, Relationship relationship) {
			fOldStatement = oldStatement;
			// The replacement is derived up front so getNewStatement can answer before the job has
			// run.
			fNewStatement = fOldStatement.createModificationStatement(relationship);
		}

		/**
		 * Hands both the old and the derived statement to the model's modify call and returns the
		 * new one.
		 */
		@Override
		protected Statement doExecuteOn(IModifiable modifiable) {
			modifiable.modify(fOldStatement, fNewStatement);
			return fNewStatement;
		}

		public Statement getNewStatement() {
			return fNewStatement;
		}

		/**
		 * Hash and equality use both statements, so two jobs match only when they replace the same
		 * statement with the same result.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + fNewStatement.hashCode();
			result = prime * result + fOldStatement.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UpdateRelationship other = (UpdateRelationship) obj;
			if (!fNewStatement.equals(other.fNewStatement))
				return false;
			if (!fOldStatement.equals(other.fOldStatement))
				return false;
			return true;
		}
	}

	/**
	 * Ties the outer list to the model: it creates or reads the statements, registers a diff
	 * calculator for change callbacks, and writes edits back. It exists only while fConnection
	 * refers to it.
	 */
	public class DalbenexConnection {

		private static final boolean ASSERT_MODEL_CONSISTENCY = false;
		/**
		 * Null after dispose; the diff calculator checks it to return an empty result once
		 * disconnected.
		 */
		@CheckForNull
		private IListenerHandle fListenerHandle;

		/**
		 * Collects the changes reported by the set diff against a working copy of the current
		 * statements, then applies them to the property through the normal insert and remove
		 * paths.
		 */
		private final class DiffVisitor implements PredicateSetChange.IChangeProcessor, IDiffResult {

			/**
			 * Seeded with the current statement order so each reported add can be placed relative
			 * to statements already in the list.
			 */
			private final RemoveFirstListModificationManager<Statement> fStatementChanges;

			public DiffVisitor(List<Statement> statements) {
				fStatementChanges = new RemoveFirstListModificationManager<>(statements);
			}

			/**
			 * Each removal looks up its statement in fValues at apply time, so earlier removals
			 * have already shifted the indices.
			 */
			@Override
			public void applyRemovals() {
				for (Statement statement : fStatementChanges.getRemovals()) {
					applyRemoval(statement);
				}
			}

			@Override
			public void applyInsertions() {
				for (RemoveFirstListModificationManager.InsertionInfo<Statement> insertStatement : fStatementChanges.getInsertions()) {
					applyInsertion(insertStatement.fElementToInsert, insertStatement.fInsertBefore);
				}
			}

			@Override
			public boolean hasChanges() {
				return fStatementChanges.hasChanges();
			}

			/**
			 * A statement whose object the factory cannot turn into a value (null) is skipped,
			 * leaving no entry for it.
			 */
			private void applyInsertion(Statement statement, @CheckForNull Statement insertBefore) {
				T value = fObjectFactory.createdObjectFromStatement(statement.getPackage(), statement.object());
				if (value == null) {
					return;
				}
				// Resolved against fValues after removals have run; a null insertBefore appends.
				int insertionIndex = indexOfInsertionStatement(insertBefore);
				insertStatementValue(insertionIndex, new StatementValue<>(statement, value, true), true);
			}

			/**
			 * Disposes the value's object through the write job executor before scheduling the
			 * removal of the entry.
			 */
			private void applyRemoval(Statement statement) {
				int index = indexOfStatement(statement);
				disposedObjectIfExist(ObjectUtil.checkForNull(fFactory.getWriteJobExecutor()), fValues.get(index));
				removeStatementValue(index, true);
			}

			private void disposedObjectIfExist(IModelWriteJobExecutor writeJobExecutor, StatementValue<T> statementValue) {
				fObjectFactory.disposedObject(writeJobExecutor, fFactory.getPackage(), statementValue.getValue());
			}

			/**
			 * Null means the statement goes at the end, so the current size is the target index.
			 */
			private int indexOfInsertionStatement(@CheckForNull Statement statement) {
				if (statement == null) {
					return fValues.size();
				}
				return indexOfStatement(statement);
			}

			@Override
			public void add(Statement statement, IStatementPosition position) throws ResourcePoolException {
				// The position is resolved against the manager's current list, which already
				// reflects earlier adds and removes in this diff, not against fValues.
				Statement insertBefore = toInsertBeforeStatement(fStatementChanges.getCurrentList(), statement, position);
				fStatementChanges.add(statement, insertBefore);
			}

			@Override
			public void remove(Statement statement) throws ResourcePoolException {
				fStatementChanges.remove(statement);
			}
		}

		/**
		 * With notify, an existing list is reconciled with the model through a full diff, then
		 * each value's parent is checked and each value is asserted equal to one recreated from
		 * its statement. Without it, fValues is filled straight from the model's statements.
		 */
		public DalbenexConnection(boolean notfiy) {
			if (notfiy) {
				updateFromModel();
				for (StatementValue<T> value : fValues) {
					fObjectFactory.updateParentIfInvalid(fElement, value.getValue());
					Assert.assertEquals(value.getValue(), fObjectFactory.createdObjectFromStatement(value.getPackage(), value.getObject()));
				}
			} else {
				// Statements whose object yields no value are skipped, so the list can be shorter
				// than the statement set.
				IStatementSet objectStatements = getObjectStatements();
				for (Statement statement : objectStatements) {
					T value = fObjectFactory.createdObjectFromStatement(statement.getPackage(), statement.object());
					if (value == null) {
						continue;
					}
					fObjectFactory.updateParentIfInvalid(fElement, value);
					fValues.add(new StatementValue<>(statement, value, true));
				}
			}
			addListener();
		}

		/**
		 * Writes entries that exist only locally into the model: for each one a resource is
		 * created and a statement added at the end, so the model order follows the list order.
		 */
		public DalbenexConnection(List<StatementValue<T>> valueList) {
			assertConsistentState();
			for (ListIterator<StatementValue<T>> itStatementValues = valueList.listIterator(); itStatementValues.hasNext();) {
				StatementValue<T> statementValue = itStatementValues.next();
				Assert.assertFalse("already connected", statementValue.isExisting());
				IModelWriteJobExecutor writeJobExecutor = ObjectUtil.checkForNull(fFactory.getWriteJobExecutor());
				INode objectId = fObjectFactory.createResourceFromObject(writeJobExecutor, fFactory.getPackage(), statementValue.getValue());
				Statement newStatement = createNewStatement(writeJobExecutor, objectId, IStatementPosition.AT_END);
				// Replaced in place through the iterator, so no insert operation or notification
				// is issued for these entries.
				itStatementValues.set(new StatementValue<>(newStatement, statementValue.getValue(), true));
			}
			addListener();
		}

		private void assertConsistentState() {
		}

		/**
		 * Builds the statement locally and adds it to the model at the given position, returning
		 * the local instance.
		 */
		private Statement createNewStatement(IModelWriteJobExecutor writeJobExecutor, INode objectId, IStatementPosition position) {
			Statement newStatement = createStatement(objectId);
			writeJobExecutor.execute(new AddStatement(newStatement, position));
			return newStatement;
		}

		/**
		 * Removals run before insertions; insertions compute their index from statements still in
		 * fValues, which must not be ones about to be removed.
		 */
		private void updateFromModel() {
			DalbenexConnection.DiffVisitor visitor = calculateDiff();
			visitor.applyRemovals();
			visitor.applyInsertions();
		}

		/**
		 * Diffs the statements held in fValues against the model's statements for this subject and
		 * predicate in the factory's package. The returned visitor holds the changes but has not
		 * applied them.
		 */
		private DalbenexConnection.DiffVisitor calculateDiff() {
			IStatementSet objectStatements = getObjectStatements();
			PredicateSetChange diff = new PredicateSetChange();
			IStatementSet currentStatements = getStatementsFromStatementValues();
			PredicateSetDiffer.diff(diff, currentStatements, objectStatements);
			// The visitor works on an unmodifiable snapshot of the current statements, not on
			// fValues.
			DalbenexConnection.DiffVisitor visitor = new DiffVisitor(currentStatements.asUnmodifiableList());
			diff.processAllChanges(visitor);
			return visitor;
		}

		/**
		 * Linear search by statement id, so a statement whose object was modified but whose id is
		 * unchanged is still found. A missing statement throws through Assert.fail.
		 */
		private int indexOfStatement(Statement statement) {
			INodeId statementId = statement.getId();
			for (int i = 0; i < fValues.size(); i++) {
				if (statementId.equals(fValues.get(i).getStatementId())) {
					return i;
				}
			}
			throw Assert.fail("statement not found");
		}

		private IStatementSet getStatementsFromStatementValues() {
			StatementSet statements = new StatementSet(fValues.size());
			for (StatementValue<T> value : fValues) {
				statements.add(value.getStatement());
			}
			return statements;
		}

		/**
		 * Turns an IStatementPosition into the statement the new one must precede, or null for
		 * append: position.apply calls back exactly one of the four IAddable methods, which
		 * records the answer.
		 */
		@CheckForNull
		private Statement toInsertBeforeStatement(final List<Statement> statements, Statement statement, IStatementPosition position) {

			return new IAddable() {

				@CheckForNull
				private Statement fStatement;

				@Override
				public void addBefore(Statement newStatement, Statement next) {
					fStatement = next;
				}

				@Override
				public void addAtEnd(Statement newStatement) {
					fStatement = null;
				}

				@Override
				public void addAtBegin(Statement newStatement) {
					fStatement = CollectionUtil.firstOrNull(statements);
				}

				@Override
				public void addAfter(Statement newStatement, Statement previous) {
					// With statements [a, b, c], after a gives b, after c gives index 3 equal to
					// size and so null; a previous not in the list gives index 0, the first
					// statement.
					int index = statements.indexOf(previous) + 1;
					fStatement = index == statements.size() ? null : statements.get(index);
				}

				@CheckForNull
				public Statement getStatement() {
					// apply must run before reading fStatement, since the callback is what sets
					// it.
					position.apply(this, statement);
					return fStatement;
				}
			}.getStatement();
		}

		/**
		 * Selects statements for this subject and predicate, then keeps only those in the
		 * factory's package.
		 */
		private IStatementSet getObjectStatements() {
			return NodeUtil.filterByPackage(fStatementProvider.selectStatements(fFactory.getReadJobExecutor(), fPredicate, fSubject), fFactory.getPackage());
		}

		/**
		 * Registers a calculator the factory can call when the model changes; the handle kept here
		 * is what dispose later removes.
		 */
		private void addListener() {
			fListenerHandle = fFactory.addPropertyDiffCalculator(new IPropertyDiffCalculator() {

				private boolean fCalled = false;

				@Override
				public IDiffResult calculateDiff() {
					// calculateDiff and reset must alternate: a second call without reset, or
					// reset without a call, fails the assertion.
					Assert.assertFalse("already called", fCalled);
					fCalled = true;
					// After dispose the handle is null, so a pending callback yields no changes
					// rather than touching the list.
					if (fListenerHandle == null) { // already disposed
						return IDiffResult.EMPTY;
					}
					return DalbenexConnection.this.calculateDiff();
				}

				@Override
				public void reset() {
					Assert.assertTrue("never called", fCalled);
					fCalled = false;
				}

				@Override
				public INode getSubject() {
					return fSubject;
				}

				@Override
				public INode getPredicate() {
					return fPredicate;
				}
			});
		}

		/**
		 * Must be called once: a second call fails on the null handle. The listener is removed
		 * before any entries are disposed.
		 */
		public void dispose(ActionType disposalType) {
			Assert.assertNotNull("already disposed", fListenerHandle);
			fListenerHandle.remove();
			fListenerHandle = null;
			disposalType.accept(new ActionType.IActionTypeVisitor() {

				// Only the value objects are disposed, through the read job executor; the
				// statements stay in the model and the entries stay in fValues.
				@Override
				public void updateConnectionsOnly() {
					for (StatementValue<T> value : fValues) {
						fObjectFactory.disposedObject(fFactory.getReadJobExecutor(), fFactory.getPackage(), value.getValue());
					}
				}

				// Each statement is removed from the model and its entry replaced, through the
				// iterator, by one marked as not existing, so the values survive locally.
				@Override
				public void updateResources() {
					for (ListIterator<StatementValue<T>> itStatementValues = fValues.listIterator(); itStatementValues.hasNext();) {
						StatementValue<T> statementValue = itStatementValues.next();
						itStatementValues.set(removeFromModel(statementValue));
					}
				}
			});
		}

		/**
		 * Disposes the old value's object, creates a resource for the new value, and points the
		 * existing statement at it; the returned entry is marked existing.
		 */
		public StatementValue<T> updateModel(StatementValue<T> oldStatementValue, T value) {
			Assert.assertNotNull(value);
			IModelWriteJobExecutor writeJobExecutor = ObjectUtil.checkForNull(fFactory.getWriteJobExecutor());
			Statement oldStatement = oldStatementValue.getStatement();
			fObjectFactory.disposeObject(writeJobExecutor, fFactory.getPackage(), oldStatementValue.getValue());
			INode objectId = fObjectFactory.createResourceFromObject(writeJobExecutor, fFactory.getPackage(), value);
			Statement newStatement = modifyStatement(oldStatement, writeJobExecutor, objectId);
			return new StatementValue<>(newStatement, value, true);
		}

		/**
		 * The returned statement is computed locally with createModificationStatement, while the
		 * model receives a ModifyStatement job with the same object id.
		 */
		private Statement modifyStatement(Statement useStatement, IModelWriteJobExecutor writeJobExecutor, INode objectId) {
			Statement newStatement = useStatement.createModificationStatement(objectId);
			writeJobExecutor.execute(new ModifyStatement(useStatement, objectId));
			return newStatement;
		}

		/**
		 * Creates the resource and statement for a value to sit at insertionIndex in fValues,
		 * which must not yet contain the entry being added.
		 */
		public StatementValue<T> addToModel(T value, int insertionIndex) {
			IModelWriteJobExecutor writeJobExecutor = ObjectUtil.checkForNull(fFactory.getWriteJobExecutor());
			INode objectId = fObjectFactory.createResourceFromObject(writeJobExecutor, fFactory.getPackage(), value);
			IStatementPosition position = getStatementPosition(insertionIndex);
			Statement newStatement = createNewStatement(writeJobExecutor, objectId, position);
			return new StatementValue<>(newStatement, value, true);
		}

		/**
		 * With three entries, index 3 gives AT_END and index 1 gives Before the statement of entry
		 * 1, re-read from the model by its id.
		 */
		private IStatementPosition getStatementPosition(int index) {
			if (index == fValues.size()) {
				return IStatementPosition.AT_END;
			}
			StatementValue<T> statementValue = fValues.get(index);
			Statement statementId = Select.forId(fFactory.getReadJobExecutor(), statementValue.getPackage(), statementValue.getStatementId());
			Assert.assertNotNull(statementId);
			return new IStatementPosition.Before(statementId);
		}

		/**
		 * Disposes the statement without its object, then the value's object, and returns an entry
		 * with the same statement and value marked not existing.
		 */
		public StatementValue<T> removeFromModel(StatementValue<T> statementValue) {
			IModelWriteJobExecutor writeJobExecutor = ObjectUtil.checkForNull(fFactory.getWriteJobExecutor());
			writeJobExecutor.execute(new DisposeStatement(statementValue.getStatement(), false));
			disposeObjectIfExist(writeJobExecutor, statementValue.getValue());
			return new StatementValue<>(statementValue.getStatement(), statementValue.getValue(), false);
		}

		private void disposeObjectIfExist(IModelWriteJobExecutor writeJobExecutor, T value) {
			fObjectFactory.disposeObject(writeJobExecutor, fFactory.getPackage(), value);
		}
	}

	private final IAsModelElementFactory fFactory;
	private final INode fSubject;
	private final INode fPredicate;
	/**
	 * Index in fValues equals index in the public view; entries change only inside the operations'
	 * execute methods or the connection's in-place rewrites.
	 */
	private final HybridList<StatementValue<T>> fValues;
	/**
	 * Not final because it is assigned only inside the HybridList mapping callback in
	 * createValueList.
	 */
	private List<T> fUnmodifiableValues;
	private final IModifiableElement fElement;
	private final StatementsProvider fStatementProvider;
	private final IObjectFactory<T> fObjectFactory;
	private final IListOperationExecutor<? super T> fListChangeOperationExecutor;
	/**
	 * Non-null exactly while the property is connected; every edit path branches on it.
	 */
	@CheckForNull
	private AsPredicateList<T>.DalbenexConnection fConnection;
	private final Relationship fRelationShip;

	/**
	 * With connectExisting the entries come from the model and initialValues only sizes the list;
	 * otherwise each value gets a local statement marked not existing and nothing is written.
	 */
	public AsPredicateList(IAsModelElementFactory factory, IModifiableElement element, INode predicate, StatementsProvider statementProvider, IObjectFactory<T> objectFactory,
			IListOperationExecutor<? super T> operationExecutor, List<? extends T> initialValues, boolean connectExisting) {
		fElement = element;
		fStatementProvider = statementProvider;
		fObjectFactory = objectFactory;
		fListChangeOperationExecutor = operationExecutor;
		fFactory = factory;
		fSubject = element.getElementId();
		fPredicate = predicate;
		// Set before fValues is filled, because createStatement uses the relationship.
		fRelationShip = getRelationShip();
		fValues = createValueList(initialValues.size());
		if (!connectExisting) {
			fConnection = null;
			for (T value : initialValues) {
				Assert.assertNotNull(value);
				fValues.add(new StatementValue<>(createStatement(value), value, false));
			}
		} else {
			fConnection = new DalbenexConnection(false);
		}
	}

	/**
	 * The view defined here is what get, size, iterator and the insert and remove by value all
	 * read through.
	 */
	private HybridList<StatementValue<T>> createValueList(int initialSize) {
		return new HybridList<>(10, 20, initialSize, new HybridList.IMappingFactory<StatementValue<T>>() {

			@Override
			public void updateMappings(final IValueIndexMappingSupport<StatementValue<T>> mappingSupport) {
				// indexOf, lastIndexOf and contains use a mapped index over the values; get and
				// size go to fValues and report the read to the executor.
				fUnmodifiableValues = new AbstractList<T>() {

					private final IMappedList<T> fMapping = mappingSupport.createMapping(new IConverter<StatementValue<T>, T>() {

						@Override
						public T convert(StatementValue<T> from) {
							return from.getValue();
						}
					});

					@Override
					public int indexOf(Object o) {
						return fMapping.indexOf(o);
					}

					@Override
					public int lastIndexOf(Object o) {
						return fMapping.lastIndexOf(o);
					}

					@Override
					public boolean contains(Object o) {
						return fMapping.contains(o);
					}

					@Override
					public T get(int index) {
						T value = fValues.get(index).getValue();
						// Each element access is reported with its index and value, including
						// those made by the inherited iterator.
						fListChangeOperationExecutor.readAt(fFactory, AsPredicateList.this, index, value);
						return value;
					}

					@Override
					public int size() {
						// size reports a whole-list read rather than a per-element one.
						fListChangeOperationExecutor.read(fFactory, AsPredicateList.this);
						return fValues.size();
					}
				};
			}
		});
	}

	/**
	 * Builds the default values for a predicate from the statement provider's default nodes,
	 * dropping any node the object factory turns into null.
	 */
	public static <T> List<T> createDefaultValues(IReadJobExecutor executor, StatementsProvider statementProvider, IObjectFactory<T> objectFactory, ch.dalbenex.core.Package package_, INode predicate) {

		INodeList nodes = statementProvider.getDefaults(executor, predicate);

		List<T> values = new ArrayList<>(nodes.size());
		for (INode node : nodes) {
			T value = objectFactory.createObjectFromStatement(package_, node);
			if (value == null) {
				continue;
			}
			values.add(value);
		}
		return values;
	}

	private Statement createStatement(T value) {
		INode objectId = fObjectFactory.getObjectId(value);
		return createStatement(objectId);
	}

	/**
	 * Every statement of this property shares the factory's package, the element id as subject,
	 * the predicate and the relationship.
	 */
	private Statement createStatement(INode objectId) {
		return new Statement(fFactory.getPackage(), fSubject, fPredicate, objectId, fRelationShip);
	}

	private Relationship getRelationShip() {
		return fFactory.getTemplateMetaModelQueries().getRelationShip(fPredicate);
	}

	@Override
	public INode getPropertyId() {
		return fPredicate;
	}

	@Override
	public T get(int i) {
		return fUnmodifiableValues.get(i);
	}

	/**
	 * Connected, the model is updated first and the replacement entry is marked existing;
	 * otherwise only a local statement with the new object id is made, marked not existing.
	 */
	@Override
	public void set(final int i, final T value) {
		Assert.assertNotNull(value);
		suspendNotificationIfConnected(new Runnable() {

			@Override
			public void run() {
				// Read into a local so both branches see the same connection state for this run.
				DalbenexConnection connection = fConnection;
				if (connection != null) {
					replaceStatementValue(i, connection.updateModel(fValues.get(i), value), true);
				} else {
					StatementValue<T> oldValue = fValues.get(i);
					Statement updatedStatement = oldValue.getStatement().createModificationStatement(fObjectFactory.getObjectId(value));
					replaceStatementValue(i, new StatementValue<>(updatedStatement, value, false), true);
				}
			}
		});
	}

	/**
	 * A next not found in the view gives index -1, which the other overload turns into an append.
	 */
	@Override
	public void insert(final T value, @CheckForNull T next) {
		int insertionIndex = getUnmodifiableList().indexOf(next);
		insert(value, insertionIndex);
	}

	@Override
	public void insert(final T value, int insertionIndex) {
		suspendNotificationIfConnected(new Runnable() {

			// Resolved when the runnable is built, so -1 becomes the size at that moment, e.g. 2
			// for a two-entry list.
			private final int fInsertionIndex = insertionIndex == -1 ? fValues.size() : insertionIndex;

			@Override
			public void run() {
				DalbenexConnection connection = fConnection;
				if (connection != null) {
					insertStatementValue(fInsertionIndex, connection.addToModel(value, fInsertionIndex), true);
				} else {
					insertStatementValue(fInsertionIndex, new StatementValue<>(createStatement(value), value, false), true);
				}

			}
		});
	}

	/**
	 * The entry is read before the runnable so its value can be returned whether or not the
	 * executor has applied the removal.
	 */
	@Override
	public T remove(final int i) {
		final StatementValue<T> statementValue = fValues.get(i);
		suspendNotificationIfConnected(new Runnable() {

			@Override
			public void run() {
				DalbenexConnection connection = fConnection;
				if (connection != null) {
					connection.removeFromModel(statementValue);
				}
				removeStatementValue(i, true);
			}
		});
		return statementValue.getValue();
	}

	/**
	 * Unconnected edits run directly; connected ones run inside the factory's suspendNotification.
	 */
	private void suspendNotificationIfConnected(Runnable runnable) {
		if (fConnection == null) {
			runnable.run();
		} else {
			fFactory.suspendNotification(runnable);
		}
	}

	/**
	 * Removes the first index the view reports for the element.
	 */
	@Override
	public void remove(T element) {
		remove(getUnmodifiableList().indexOf(element));
	}

	/**
	 * The executor receives the prepared operation and decides when execute applies it; every
	 * caller in this class passes notify as true.
	 */
	private void insertStatementValue(int index, StatementValue<T> newStatementValue, boolean notify) {
		InsertListElementOperation<T> operation = new InsertListElementOperation<>(this, index, newStatementValue);
		fListChangeOperationExecutor.insertElement(fFactory, this, index, newStatementValue.getValue(), operation, notify);
	}

	private void replaceStatementValue(int index, StatementValue<T> newStatementValue, boolean notify) {
		IPropertyOperation operation = new ReplaceListElementOperation<>(this, index, newStatementValue);
		fListChangeOperationExecutor.replaceElement(fFactory, this, index, newStatementValue.getValue(), operation, notify);
	}

	private void removeStatementValue(int index, boolean notify) {
		IPropertyOperation operation = new RemoveListElementOperation<>(this, index);
		fListChangeOperationExecutor.removeElement(fFactory, this, index, operation, notify);
	}

	/**
	 * Requires no prior connection; pushes every local entry into the model and marks it existing.
	 */
	@Override
	public void createAndConnect() {
		Assert.assertNull("already created", fConnection);
		fConnection = new DalbenexConnection(fValues);
	}

	/**
	 * No-op when already connected; otherwise reconciles the current entries with the model
	 * through a diff.
	 */
	@Override
	public void connect() {
		if (fConnection != null) {
			return;
		}
		fConnection = new DalbenexConnection(true);
	}

	@Override
	public List<T> getUnmodifiableList() {
		return fUnmodifiableValues;
	}

	@Override
	public Iterator<T> iterator() {
		return getUnmodifiableList().iterator();
	}

	@Override
	public int size() {
		return getUnmodifiableList().size();
	}

	@Override
	public boolean isEmpty() {
		return getUnmodifiableList().isEmpty();
	}

	/**
	 * Removes this property's statements from the model while keeping the values in the list.
	 */
	@Override
	public void disconnectAndDispose() {
		interalDispose(ActionType.UPDATE_RESOURCES);
	}

	/**
	 * Drops the model link and disposes value objects but leaves the model's statements in place.
	 */
	@Override
	public void disconnect() {
		interalDispose(ActionType.UPDATE_CONNECTIONS_ONLY);
	}

	@Override
	public IModifiableElement getOwner() {
		return fElement;
	}

	/**
	 * Does nothing when not connected, so both disconnect forms can be called repeatedly.
	 */
	private void interalDispose(ActionType disposalType) {
		if (fConnection == null) {
			return;
		}
		fConnection.dispose(disposalType);
		fConnection = null;
	}

	/**
	 * Identity covers the element, factory, executors, predicate and provider, never the current
	 * entries or connection, so equality does not change as the list is edited.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fElement.hashCode();
		result = prime * result + fFactory.hashCode();
		result = prime * result + fListChangeOperationExecutor.hashCode();
		result = prime * result + fObjectFactory.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fStatementProvider.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AsPredicateList<?> other = (AsPredicateList<?>) obj;
		if (!fElement.equals(other.fElement))
			return false;
		if (!fFactory.equals(other.fFactory))
			return false;
		if (!fListChangeOperationExecutor.equals(other.fListChangeOperationExecutor))
			return false;
		if (!fObjectFactory.equals(other.fObjectFactory))
			return false;
		if (!fPredicate.equals(other.fPredicate))
			return false;
		if (!fStatementProvider.equals(other.fStatementProvider))
			return false;
		return true;
	}

}
