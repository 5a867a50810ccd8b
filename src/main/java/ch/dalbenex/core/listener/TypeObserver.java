/*
 * Watches the typeOf and extends predicates of a read session and tells an ITypeListener which
 * nodes may have changed type. create builds one observer, registers it for both predicates, and
 * returns a compound handle so both registrations are removed together. Each add, modify or remove
 * runs checkStatement, which queries through the session used as the executor. For typeOf, the
 * subject itself is reported if it still exists. For both predicates, the nodes Select.instances
 * returns for the subject are reported when the subject exists and that set is non-empty.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.session.IReadSession;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.util.listener.CompoundListenerHandle;
import ch.dalbenex.util.listener.IListenerHandle;

public class TypeObserver implements IChangeListener {
  private final IReadJobExecutor fExecutor;
  private final ITypeListener fListener;

  /**
   * The session is passed as the executor, so every later exists and instances query runs against
   * that same session.
   */
  public static IListenerHandle create(IReadSession session, ITypeListener listener) {
    TypeObserver typeChangeObserver = new TypeObserver(session, listener);
    IListenerHandle typeOfHandle = session.addPredicateListener(CorePackage.Resource_typeOf, typeChangeObserver);
    IListenerHandle subclassHandle = session.addPredicateListener(CorePackage.Class_extends, typeChangeObserver);
    return new CompoundListenerHandle(typeOfHandle, subclassHandle);
  }
  
  protected TypeObserver(IReadJobExecutor executor, ITypeListener listener) {
    fExecutor = executor;
    fListener = listener;
  }

  @Override
public void added(Statement statement, IStatementPosition position, IReadJobExecutor preExecutor) {
    checkStatement(statement);
  }

  private void checkStatement(Statement statement) {
    if (CorePackage.Resource_typeOf.equals(statement.predicate())) {
      if (Select.exists(fExecutor, statement.subject()))
        fListener.typeChanged(new SingleNodeSet(statement.subject()));
      // This runs even after the single-node report above, so one typeOf statement can call
      // typeChanged twice: once for the subject and once for its instances.
      notifyTypeChanged(statement.subject());
    } else if (CorePackage.Class_extends.equals(statement.predicate())) {
      notifyTypeChanged(statement.subject());
    }
  }
  
  @Override
public void modified(Statement oldStatement, Statement newStatement, IReadJobExecutor preExecutor) {
    // Only the new statement is inspected, so a change whose old statement had a watched predicate
    // and whose new one does not is not reported.
    checkStatement(newStatement);
  }

  @Override
public void removed(Statement statement, IStatementPosition position, IReadJobExecutor preExecutor) {
    checkStatement(statement);
  }

  private void notifyTypeChanged(INode resource) {
    // Both returns skip the listener, so it is never called with an empty set or for a resource
    // that no longer exists.
    if (!Select.exists(fExecutor, resource))
      return;

    INodeSet instances = Select.instances(fExecutor, resource);
    if (instances.isEmpty())
      return;
    
    fListener.typeChanged(instances);
  }
}
