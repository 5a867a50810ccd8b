/*
 * Interface for recording how resource pool contents change, where each call passes the pool
 * before and after one step together with the affected statement, node or index change. The
 * recorded changes can be read per edit context as undo/redo lists through peekChanges;
 * pushChanges takes an edit context while popChanges takes none.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.UndoRedoList;
import ch.dalbenex.util.collection.IMap;

/**
 * Tracks the changes of statements, nodes and indices between two resource pool states.
 */
public interface IChangeTracker {

  void add(IImmutableResourcePool previous, IImmutableResourcePool current, Statement statement, IStatementPosition position);

  void remove(IImmutableResourcePool previous, IImmutableResourcePool current, Statement statement, IStatementPosition position);

  /**
   * Unlike add and remove, modify carries no statement position; it receives the old statement and
   * the one replacing it.
   */
  void modify(IImmutableResourcePool previous, IImmutableResourcePool current, Statement previousStatement, Statement statement);
  
  void create(IImmutableResourcePool previous, IImmutableResourcePool current, ch.dalbenex.core.Package pkg, INode node);

  void dispose(IImmutableResourcePool previous, IImmutableResourcePool current, ch.dalbenex.core.Package pkg, INode node);

  <C extends IIndexChange> void updateIndex(IImmutableResourcePool previous, IImmutableResourcePool current, IIndex<C> index, C indexChange);
  
  /**
   * Keyed by edit context, each mapped to one undo/redo list.
   */
  IMap<IEditContext, UndoRedoList> peekChanges();

  void pushChanges(IEditContext editContext);
  
  void popChanges();
  
}
