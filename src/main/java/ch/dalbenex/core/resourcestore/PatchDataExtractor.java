/*
 * Builds an in-memory view of one root resource's content by acting as a patch visitor. `create`
 * and `dispose` add or drop a resource's predicate set, and `add`, `modify` and `remove` edit the
 * set of the statement's subject. Those three also keep a second map from each owned object node
 * to the statement that owns it. A subject must be created before statements are added to it, or
 * `add` throws. The read methods return either the live sets or unmodifiable views of the two
 * maps.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PredicateSet;
import ch.dalbenex.core.update.ModificationException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

public class PatchDataExtractor implements ISimplePatchVisitor, IRootResourceContent {

  /**
   * Holds one predicate set per created resource; presence of a key is what `contains`,
   * `getContainedResources` and `add` treat as the resource existing.
   */
  private final IMap<INode, PredicateSet> fStatements = new HashMap<>();

  /**
   * Keyed by a statement's object, for statements whose `isOwn()` is true; `dispose` does not
   * touch this map.
   */
  private final IMap<INode, Statement> fOwningStatementMap = new HashMap<>();

  private final Package fPackage;

  private final INode fRootResource;

  public PatchDataExtractor(PackagedResource rootResource) {
    this(rootResource.getPackage(), rootResource.getResource());
  }

  /**
   * Replays the whole patch right away, so the new instance already reflects it.
   */
  public PatchDataExtractor(Package pkg, INode rootResource, IPatch patch) {
    this(pkg, rootResource);
    applyPatch(patch);
  }

  public PatchDataExtractor(Package pkg, INode rootResource) {
    fPackage = pkg;
    fRootResource = rootResource;
  }

  /**
   * Each predicate set is re-wrapped in a new PredicateSet built from the base one, while the
   * Statement objects in the ownership map are shared with the base.
   */
  public PatchDataExtractor(PatchDataExtractor base) {
    fRootResource = base.fRootResource;
    fPackage = base.fPackage;
    for (Map.Entry<INode, PredicateSet> entry : base.fStatements.entrySet()) {
      fStatements.put(entry.getKey(), new PredicateSet(entry.getValue()));
    }
    for (Map.Entry<INode, Statement> entry : base.fOwningStatementMap.entrySet()) {
      fOwningStatementMap.put(entry.getKey(), entry.getValue());
    }
  }

  public void applyPatch(IPatch patch) {
    // The patch calls back `create`, `add`, `modify`, `remove` and `dispose` on this instance.
    patch.iterateAllPatches(this);
  }

  @Override
  public INode getRootResource() {
    return fRootResource;
  }

  @Override
  public Package getPackage() {
    return fPackage;
  }

  @Override
  public IPredicateSet getStatements(INode resource) {
    // An unknown resource yields the shared empty set instead of null.
    PredicateSet result = fStatements.get(resource);
    if (result == null) {
      return PredicateSet.EMPTY_SET;
    }
    else {
      return result;
    }
  }

  @Override
  public Set<INode> getContainedResources() {
    // A fresh set, so callers may change it without touching this instance.
    return new HashSet<>(fStatements.keySet());
  }

  @Override
  public boolean isEmpty() {
    if (fStatements.isEmpty() && fOwningStatementMap.isEmpty()) {
      return true;
    }
    return false;
  }

  @Override
  public void add(Statement rawStatement, IStatementPosition position) {
    Statement statement = rawStatement;
    // The subject must already have been registered through `create`.
    PredicateSet predicateSet = fStatements.get(statement.subject());
    if (predicateSet == null) {
      throw new ModificationException("Resource does not exist!"); //$NON-NLS-1$
    }
    if (predicateSet.contains(statement)) {
      // The statement is rebuilt from its package, subject, predicate, object and relationship
      // without passing its id, and that rebuilt statement is what gets stored.
      statement = new Statement(statement.getPackage(), statement.subject(), statement.predicate(), statement.object(), statement.getRelationship());
      Assert.logError("Duplicated statement id found: Changed the guid!");
    }
    predicateSet.add(statement, position);
    if (statement.isOwn()) {
      // A later owned statement with the same object replaces the earlier entry.
      fOwningStatementMap.put(statement.object(), statement);
    }
  }

  @Override
  public void create(Package pkg, INode resource) {
    // Calling this again for a known resource replaces its statements with an empty set.
    fStatements.put(resource, new PredicateSet());
  }

  @Override
  public void dispose(Package pkg, INode resource) {
    fStatements.remove(resource);
  }

  @Override
  public void modify(Statement statement, Statement newStatement) {
    PredicateSet predicateSet = fStatements.get(statement.subject());
    Assert.assertNotNull(predicateSet);
    // Only the new statement is handed to the predicate set.
    predicateSet.modify(newStatement);

    // The old entry is removed before the new one is put, so when both statements own the same
    // object the new statement ends up in the map.
    if (statement.isOwn()) {
      fOwningStatementMap.remove(statement.object());
    }
    if (newStatement.isOwn()) {
      fOwningStatementMap.put(newStatement.object(), newStatement);
    }
  }

  @Override
  public void remove(Statement statement, IStatementPosition position) {
    PredicateSet predicateSet = fStatements.get(statement.subject());
    Assert.assertNotNull(predicateSet);
    predicateSet.remove(statement);
    if (statement.isOwn()) {
      fOwningStatementMap.remove(statement.object());
    }
  }

  @Override
  @CheckForNull
  public Statement getOwnStatement(INode resource) {
    return fOwningStatementMap.get(resource);
  }

  @Override
  public IPatch createPatch() {
    return RootResourceContent.createPatch(this);
  }

  @Override
  public IMap<INode, Statement> getOwnStatementMap() {
    return CollectionUtil.unmodifiableMap(fOwningStatementMap);
  }

  @Override
  public IMap<INode, ? extends IPredicateSet> getStatementMap() {
    return CollectionUtil.unmodifiableMap(fStatements);
  }

  @Override
  public boolean contains(INode resource) {
    return fStatements.containsKey(resource);
  }

  @Override
  public PackagedResource getPackagedRootResource() {
    return new PackagedResource(fPackage, fRootResource);
  }

}
