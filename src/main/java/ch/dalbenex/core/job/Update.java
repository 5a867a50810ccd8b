/*
 * Static helpers that turn each model edit into a job object from the update package and run it
 * through the caller's write executor, returning what the job yields. Resource creation and
 * disposal, statement creation, modification and removal, patches, moves and clones all follow
 * that one path: build the job, pass it to IWriteJobExecutor.execute, unwrap the result. Shorter
 * overloads fill in defaults and forward to a fuller one. setSimpleName and cloneResource add
 * assertions around their jobs, and cloneResource uses a second executor for reading the source.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.SubjectPredicate;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.update.ApplyPatchJob;
import ch.dalbenex.core.update.CloneResourceJob;
import ch.dalbenex.core.update.CreateAndInitializeResource;
import ch.dalbenex.core.update.CreateOrModifyStatement;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.CreateStatement;
import ch.dalbenex.core.update.DisposeResource;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.core.update.DisposeStatement;
import ch.dalbenex.core.update.IPackageMapping;
import ch.dalbenex.core.update.ModifyStatement;
import ch.dalbenex.core.update.MoveResourceJob;
import ch.dalbenex.core.update.UpdateRelationship;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.IMap;

import java.util.Map;

import javax.annotation.CheckForNull;

public class Update {

  /**
   * Every member is static, so an instance holds no state.
   */
  public Update() {
  }

  /**
   * Builds the job from the package and type alone; the root overload below adds an optional name
   * and default statements.
   */
  public static Resource createAndInitializeRootResource(IWriteJobExecutor executor, Package targetPackage, INode type) {
    return executor.execute(new CreateAndInitializeResource(targetPackage, type));
  }

  public static Resource createAndInitializeRootResource(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode type,
      @CheckForNull String name,
      @CheckForNull Map<? extends INode, ? extends INodeList> defaultStatements) {
    // Passes null in the third job argument, the slot where the owned overload at the next method
    // passes its statement position; name and defaultStatements may both be null.
    return executor.execute(new CreateAndInitializeResource(targetPackage, type, null, name, defaultStatements));
  }

  public static Resource createAndInitializeResource(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode type,
      INode setter,
      INode getter,
      IStatementPosition position) {
    // Unlike the root overloads, the job gets the package, setter and getter bundled into one
    // SubjectPredicate, plus the position at which to place the result.
    return executor.execute(new CreateAndInitializeResource(new SubjectPredicate(targetPackage, setter, getter), type, position));
  }

  /**
   * Its defaultStatements map must be keyed exactly by INode, while the root overload accepts maps
   * keyed by any INode subtype.
   */
  public static Resource createAndInitializeResource(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode type,
      INode setter,
      INode getter,
      IStatementPosition position,
      @CheckForNull String name,
      @CheckForNull Map<INode, ? extends INodeList> defaultStatements) {
    return executor.execute(new CreateAndInitializeResource(new SubjectPredicate(targetPackage, setter, getter), type, position, name, defaultStatements));
  }

  /**
   * Takes the same package and type as createAndInitializeRootResource, but runs
   * CreateResourceNoDefaults instead.
   */
  public static Resource createResourceNoDefaults(IWriteJobExecutor executor, Package targetPackage, INode type) {
    return executor.execute(new CreateResourceNoDefaults(targetPackage, type));
  }

  public static Resource createResourceNoDefaults(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode type,
      @CheckForNull String name) {
    return executor.execute(new CreateResourceNoDefaults(targetPackage, type, name));
  }

  /**
   * The job's result is a Boolean unboxed with booleanValue, so a null result from the executor
   * would throw NullPointerException here; the same holds for both disposeResourceInPackage
   * overloads.
   */
  public static boolean disposeResource(IWriteJobExecutor executor, INode node) {
    return executor.execute(new DisposeResource(node)).booleanValue();
  }

  public static boolean disposeResourceInPackage(IWriteJobExecutor executor, Package targetPackage, INode node) {
    return executor.execute(new DisposeResourceInPackage(targetPackage, node)).booleanValue();
  }

  /**
   * The PackagedResource supplies the package and the node as a single argument.
   */
  public static boolean disposeResourceInPackage(IWriteJobExecutor executor, PackagedResource packagedResource) {
    return executor.execute(new DisposeResourceInPackage(packagedResource)).booleanValue();
  }

  /**
   * Forwards to the full overload with IStatementPosition.AT_END and no relationship.
   */
  public static Statement createStatement(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode subject,
      INode predicate,
      INode object) {
    return createStatement(executor, targetPackage, subject, predicate, object, IStatementPosition.AT_END, null);
  }

  public static Statement createStatement(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode subject,
      INode predicate,
      INode object,
      Relationship relation) {
    // For example, createStatement(e, p, s, pr, o, rel) becomes createStatement(e, p, s, pr, o,
    // AT_END, rel).
    return createStatement(executor, targetPackage, subject, predicate, object, IStatementPosition.AT_END, relation);
  }

  public static Statement createStatement(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode subject,
      INode predicate,
      INode object,
      IStatementPosition position) {
    // Keeps the given position and passes a null relationship.
    return createStatement(executor, targetPackage, subject, predicate, object, position, null);
  }

  /**
   * All four createStatement overloads end here; relation may be null, and position is passed
   * through unchanged.
   */
  public static Statement createStatement(
      IWriteJobExecutor executor,
      Package targetPackage,
      INode subject,
      INode predicate,
      INode object,
      IStatementPosition position,
      @CheckForNull Relationship relation) {
    return executor.execute(new CreateStatement(targetPackage, subject, predicate, object, position, relation));
  }

  /**
   * The four modify overloads are chosen by the static type of the last argument: an INode runs
   * ModifyStatement to replace the object, and a Relationship runs UpdateRelationship. Each kind
   * accepts either a package plus statement id or an existing Statement.
   */
  public static Statement modify(IWriteJobExecutor executor,
      Package targetPackage,
      INodeId statementId,
      INode newObject) {
    return executor.execute(new ModifyStatement(targetPackage, statementId, newObject));
  }

  public static Statement modify(IWriteJobExecutor executor, Statement oldStatement, INode newObject) {
    return executor.execute(new ModifyStatement(oldStatement, newObject));
  }

  public static Statement modify(
      IWriteJobExecutor executor,
      Package targetPackage,
      INodeId statementId,
      Relationship newRelationship) {
    return executor.execute(new UpdateRelationship(targetPackage, statementId, newRelationship));
  }

  public static Statement modify(IWriteJobExecutor executor, Statement oldStatement, Relationship newRelationship) {
    return executor.execute(new UpdateRelationship(oldStatement, newRelationship));
  }

  /**
   * removeStatement and disposeStatement build the same DisposeStatement job and differ only in
   * its boolean argument, which is false here and true in the disposeStatement overloads.
   */
  public static void removeStatement(IWriteJobExecutor executor, Package targetPackage, INodeId statementId) {
    executor.execute(new DisposeStatement(targetPackage, statementId, false));
  }

  public static void removeStatement(IWriteJobExecutor executor, Statement statement) {
    executor.execute(new DisposeStatement(statement, false));
  }

  public static void disposeStatement(IWriteJobExecutor executor, Statement statement) {
    executor.execute(new DisposeStatement(statement, true));
  }

  public static void disposeStatement(IWriteJobExecutor executor, Package targetPackage, INodeId statementId) {
    executor.execute(new DisposeStatement(targetPackage, statementId, true));
  }

  public static Statement createOrModifyStatement(IWriteJobExecutor executor,
      Package targetPackage,
      INode subject,
      INode predicate,
      INode object) {
    // No position parameter is taken here; the job decides where a new statement goes.
    return executor.execute(new CreateOrModifyStatement(targetPackage, subject, predicate, object));
  }

  /**
   * Resolves the package, checks that the name is modifiable, wraps the name as a string literal,
   * then creates or replaces the resource's name statement. The check runs before the literal and
   * the statement are built.
   */
  public static void setSimpleName(IWriteJobExecutor executor, INode resource, String name) {
    // The package that receives the statement is found from the resource, not supplied by the
    // caller.
    Package pkg = Select.mainPackage(executor, resource);
    Assert.assertTrue("the resource name is not modifiable", Select.hasModifiableName(executor, resource));
    Literal nameLiteral = StringLiteralAspect.INSTANCE.create(name);
    // The statement has the resource as subject, CorePackage.NamedResource_name as predicate and
    // the literal as object.
    createOrModifyStatement(executor, pkg, resource, CorePackage.NamedResource_name, nameLiteral);
  }

  public static void applyPatch(IWriteJobExecutor executor, IPatch patch) {
    // Uses the fixed title "Apply Patch".
    applyPatch(executor, patch, "Apply Patch");
  }

  public static void applyPatch(IWriteJobExecutor executor, IPatch patch, String title) {
    // Both overloads pass true as the second job argument, so callers cannot change it.
    executor.execute(new ApplyPatchJob(patch, true, title));
  }

  /**
   * Move a resource from one package to another.
   */
  public static void moveResource(IWriteJobExecutor executor, INode node, Package src, Package dst) {
    executor.execute(new MoveResourceJob(node, src, dst));
  }

  /**
   * Reads the source through srcExecutor and writes through executor, which may be different
   * executors. The job returns a map from source nodes to their clones. For example, if srcNode's
   * resource is R and the job maps R to R2, the method returns R2.
   */
  public static INode cloneResource(
      final IReadJobExecutor srcExecutor,
      final IWriteJobExecutor executor,
      PackagedResource srcNode,
      Package dstPkg) {
    IMap<INode, INode> rootMapping = executor.execute(new CloneResourceJob(
        srcExecutor,
        srcNode,
        new IPackageMapping.SingleDestinationMapping(dstPkg),
        null));
    INode newNodeId = rootMapping.get(srcNode.getResource());
    // Asserts that the root resource has an entry in the mapping before returning it.
    Assert.assertNotNull("Clone failed!", newNodeId);
    return newNodeId;
  }
}
