/*
 * Evaluates selector steps over paths of statements instead of bare nodes, so each result keeps
 * the statements that led to it. Functions work on a path's end node: parameters are reduced to
 * their end nodes, and the node results are wrapped back as new start paths, which drops the
 * earlier history. Attribute and relation steps query statements through the read executor and
 * append each match to the incoming path, going subject to object, or object to subject for to-me
 * relations. Casts keep the path and only swap its end node.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IFunction.Parameters;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue.NullValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.IListValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.ISingleValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.ListValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.SingleValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.CompareUtil;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.CheckForNull;

public class StatementPathEvaluator implements INodeEvaluator<StatementPathEvaluator.StatementPath> {

  /**
   * A path with no statements yet: its end is the node it started from, and both its source and
   * its statement are null.
   */
  public static class StartNode extends StatementPath {

    private final INode fNode;

    public StartNode(INode node) {
      fNode = node;
    }

    @Override
    public StatementNode getSource() {
      return null;
    }

    @Override
    public @CheckForNull Statement getStatementOrNull() {
      return null;
    }

    @Override
    public INode getEnd() {
      return fNode;
    }

    @Override
    public StartNode replaceEndNode(INode newNode) {
      return new StartNode(newNode);
    }

    @Override
    public StatementNode append(Statement statement, boolean toMe) {
      // Appending requires the statement to leave from this end in the chosen direction, which is
      // the statement's object for a to-me step and its subject otherwise.
      Assert.assertEquals(getEnd(), extractSource(statement, toMe));
      // The new node gets a null source, because a start node has no statement to link back to, so
      // the first statement node is the root of the chain.
      return new StatementNode(statement, toMe);
    }

  }

  /**
   * A path ending in a statement, where fSource links back to the previous statement node; the
   * chain runs from the last statement back to the first, whose source is null.
   */
  public static class StatementNode extends StatementPath {

    private final @CheckForNull StatementNode fSource;

    private final Statement fStatement;

    /**
     * Usually the statement's target in the step direction, but replaceEndNode can set a different
     * node, such as a cast result.
     */
    private final INode fEndNode;

    /**
     * True when the statement was followed from object to subject.
     */
    private final boolean fToMe;

    public StatementNode(Statement statement, boolean toMe) {
      this(null, statement, toMe);
    }

    private StatementNode(@CheckForNull StatementNode source, Statement statement, boolean toMe) {
      // The end node defaults to the statement's target, which is the subject when followed to me
      // and the object otherwise.
      this(source, statement, extractTarget(statement, toMe), toMe);
    }

    private StatementNode(@CheckForNull StatementNode source, Statement statement, INode endNode, boolean toMe) {
      fSource = source;
      fStatement = statement;
      fEndNode = endNode;
      fToMe = toMe;
    }

    @Override
    public Statement getStatementOrNull() {
      return fStatement;
    }

    @Override
    public @CheckForNull StatementNode getSource() {
      return fSource;
    }

    public Statement getStatement() {
      return fStatement;
    }

    @Override
    public INode getEnd() {
      return fEndNode;
    }

    @Override
    public StatementNode replaceEndNode(INode newEndNode) {
      // Source, statement and direction are kept, so only the end changes and the same statement
      // now ends at a different node.
      return new StatementNode(fSource, fStatement, newEndNode, fToMe);
    }

    @Override
    public StatementNode append(Statement statement, boolean toMe) {
      // The check compares against the current end, which may be a node set by a cast rather than
      // the statement's own target.
      Assert.assertEquals(getEnd(), extractSource(statement, toMe));
      return new StatementNode(this, statement, toMe);
    }

  }

  /**
   * An immutable path: each operation returns a new instance, and append passes the current node
   * as source, so paths built from one prefix share its nodes.
   */
  public static abstract class StatementPath {

    public abstract @CheckForNull StatementNode getSource();

    public abstract INode getEnd();

    public abstract StatementNode append(Statement statement, boolean toMe);

    public abstract StatementPath replaceEndNode(INode newEndNode);

    /**
     * Null for a start node; otherwise the last statement appended.
     */
    public abstract @CheckForNull Statement getStatementOrNull();

    /**
     * With toMe a statement is traversed from object to subject, so its source is the object;
     * otherwise traversal goes from subject to object.
     */
    protected static INode extractSource(Statement statement, final boolean toMe) {
      return toMe ? statement.object() : statement.subject();
    }

    protected static INode extractTarget(Statement statement, final boolean toMe) {
      return toMe ? statement.subject() : statement.object();
    }

  }

  /**
   * The executor used for every statement query made by attribute and relation steps.
   */
  private final IReadJobExecutor fInstanceExecutor;

  public StatementPathEvaluator(IReadJobExecutor instanceExecutor) {
    fInstanceExecutor = instanceExecutor;
  }

  /**
   * Functions over a list domain are not supported by this evaluator and always fail with an
   * evaluation exception.
   */
  @Override
  public IEvaluationValue<StatementPath> evaluate(IFunction function, IListType domain, IFastContainmentList<StatementPath> argument,
      Parameters<StatementPath> parameters) {
    throw new EvaluationException(new UnsupportedOperationException());
  }

  @Override
  public IEvaluationValue<StatementPath> evaluateNonVirtual(IFunction function, IListType domain, IFastContainmentList<StatementPath> argument,
      Parameters<StatementPath> parameters) {
    throw new EvaluationException(new UnsupportedOperationException());
  }

  @Override
  public IEvaluationValue<StatementPath> evaluate(IFunction function, ISimpleType domain, StatementPath argument, Parameters<StatementPath> parameters) {
    // The function sees only the end node, and its result is rewrapped as start paths, so the
    // argument's statement history does not carry into the result.
    return wrapNodes(function.evaluate(domain, argument.getEnd(), unwrap(parameters)));
  }

  /**
   * A null result stays null, a single node becomes one start path, and a list becomes a list of
   * start paths in the same order.
   */
  private IEvaluationValue<StatementPath> wrapNodes(IEvaluationValue<INode> value) {
    IEvaluationValueNonNull<INode> nonNullValue = value.toNonNullValue();
    if (nonNullValue == null) {
      return NullValue.instance();
    }
    return nonNullValue.accept(new IEvaluationValueNonNullVisitor<INode, IEvaluationValue<StatementPath>>() {
      @Override
      public IEvaluationValue<StatementPath> visit(ISingleValue<INode> nodeResult) {
        return new SingleValue<StatementPath>(createStartValue(nodeResult.getValue()));
      }

      @Override
      public IEvaluationValue<StatementPath> visit(IListValue<INode> listResult) {
        return new ListValue<StatementPath>(wrapNodes(listResult.getValues()));
      }
    });
  }

  /**
   * Replaces each parameter with its end node while keeping its single or list shape and its
   * position, so functions written for plain nodes receive ordinary node parameters.
   */
  private static IFunction.Parameters<INode> unwrap(IFunction.Parameters<StatementPath> source) {
    final IFunction.Parameters<INode> target = new IFunction.Parameters<INode>();
    for (IEvaluationValueNonNull<StatementPath> arg : source.toList()) {
      arg.accept(new IEvaluationValueNonNullVisitor<StatementPath, NoResult>() {
        @Override
        public NoResult visit(ISingleValue<StatementPath> nodeResult) {
          target.add(nodeResult.getValue().getEnd());
          return NoResult.NO_RESULT;
        }

        @Override
        public NoResult visit(IListValue<StatementPath> listResult) {
          target.add(unwrap(listResult.getValues()));
          return NoResult.NO_RESULT;
        }
      });
    }
    return target;
  }

  private static IFastContainmentList<INode> unwrap(IFastContainmentList<StatementPath> values) {
    // Empty input returns the shared empty list rather than allocating a new one.
    if (values.isEmpty()) {
      return ImmutableCollections.emptyList();
    }
    FastList<INode> list = new FastList<INode>(values.size());
    for (StatementPath value : values) {
      list.add(value.getEnd());
    }
    return list;
  }

  private static IFastContainmentList<StatementPath> wrapNodes(IFastContainmentList<INode> values) {
    if (values.isEmpty()) {
      return ImmutableCollections.emptyList();
    }
    FastList<StatementPath> list = new FastList<StatementPath>(values.size());
    for (INode value : values) {
      list.add(new StartNode(value));
    }
    return list;
  }

  @Override
  public IEvaluationValue<StatementPath> evaluateNonVirtual(IFunction function, ISimpleType domain, StatementPath argument, Parameters<StatementPath> parameters) {
    return wrapNodes(function.evaluateNonVirtual(domain, argument.getEnd(), unwrap(parameters)));
  }

  @Override
  public IEvaluationValue<StatementPath> evaluate(IAttribute attribute, StatementPath node) {
    // When a subject can have at most one value, the result is a single path or null; otherwise it
    // is a list, which is empty when nothing matches.
    if (attribute.maxSubjectCardinality() == 1) {
      return wrapStatement(Select.statementForAttributeOrNull(fInstanceExecutor, attribute.getId(), node.getEnd()), node, false);
    } else {
      return wrapStatements(Select.statementsForAttribute(fInstanceExecutor, attribute.getId(), node.getEnd()), node, false);
    }
  }

  /**
   * Each statement is appended to the same incoming path, so every result shares that prefix;
   * order follows the statement set's iteration.
   */
  private static IEvaluationValue<StatementPath> wrapStatements(IStatementSet statements, StatementPath node, boolean toMe) {
    if (statements.isEmpty()) {
      return ListValue.<StatementPath> empty();
    }
    FastList<StatementPath> list = new FastList<StatementPath>(statements.size());
    for (Statement statement : statements) {
      list.add(node.append(statement, toMe));
    }
    return new ListValue<StatementPath>(list);
  }

  /**
   * A missing statement gives the null value, unlike the multi-valued case, which gives an empty
   * list.
   */
  private static IEvaluationValue<StatementPath> wrapStatement(@CheckForNull Statement statementOrNull, StatementPath node, boolean toMe) {
    if (statementOrNull == null) {
      return NullValue.instance();
    }
    return new SingleValue<StatementPath>(node.append(statementOrNull, toMe));
  }

  @Override
  public IEvaluationValue<StatementPath> evaluate(IRelation relation, StatementPath node) {
    if (relation.maxSubjectCardinality() == 1) {
      return wrapStatement(Select.statementForRelationOrNull(fInstanceExecutor, relation.getId(), node.getEnd()), node, false);
    } else {
      return wrapStatements(Select.statementsForRelation(fInstanceExecutor, relation.getId(), node.getEnd()), node, false);
    }
  }

  @Override
  public IEvaluationValue<StatementPath> evaluateToMe(IRelation relation, StatementPath node) {
    // To-me steps use the object cardinality; in the single case the first statement of the sorted
    // set is taken, so the choice does not depend on query order.
    if (relation.maxObjectCardinality() == 1) {
      return wrapStatement(getOrderedToMeStatements(fInstanceExecutor, relation.getId(), node.getEnd()).getFirstOrNull(), node, true);
    } else {
      return wrapStatements(getOrderedToMeStatements(fInstanceExecutor, relation.getId(), node.getEnd()), node, true);
    }
  }

  /**
   * Sorts incoming statements by object with the resource comparator, then by statement id, so
   * that ties still get a fixed order; for example, two statements with ids 7 and 3 and equal
   * objects sort as 3, then 7.
   */
  private static IStatementSet getOrderedToMeStatements(IReadJobExecutor executor, INode relation, INode resource) {
    IStatementSet unsorted = Select.toMeStatementsForRelation(executor, relation, resource);
    List<Statement> list = new ArrayList<Statement>(unsorted.asUnmodifiableList());
    Collections.sort(list, new Comparator<Statement>() {
      @Override
      public int compare(Statement o1, Statement o2) {
        int compare = Resource.RESOURCE_COMPARATOR.compare(o1.object(), o2.object());
        if (compare != 0) {
          return compare;
        }
        return CompareUtil.compare(o1.getId(), o2.getId());
      }
    });
    StatementSet sorted = new StatementSet(list.size());
    sorted.addAll(list);
    return sorted;
  }

  @Override
  public IEvaluationValue<StatementPath> evaluateCast(ICastTargetType type, StatementPath node) {
    // A failed cast gives the null value, while a successful one keeps the whole path and replaces
    // only its end, so later steps start from the cast node.
    INode newValue = type.castOrNull(node.getEnd());
    if (newValue == null) {
      return NullValue.<StatementPath> instance();
    }
    return new SingleValue<StatementPath>(node.replaceEndNode(newValue));
  }

  @Override
  public StatementPath createStartValue(INode value) {
    return new StartNode(value);
  }

}
