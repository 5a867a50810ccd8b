/*
 * Base for jobs that find implementations of one aspect interface. Subclasses choose which
 * resources count as declaring aspects and the iterator over the matching statements. The base
 * class turns each statement into a declared implementation, using the merge strategies looked up
 * for the interface and an optional expected strategy. Statements that give no implementation are
 * skipped. Results keep their visiting order in an immutable ordered set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl.DeclaredAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

/**
 * Selects all aspect implementations declared for one or more resources, optionally restricted to an expected merge strategy.
 */
public abstract class SelectAllResourceAspectImpls<T> extends ReadJobNonNull<IImmutableOrderedSet<DeclaredAspectImpl>> {

  /**
   * Start resource.
   */
  private final INode fResource;

  /**
   * The aspect to select.
   */
  private final Class<T> fAspectInterface;

  /**
   * Search for aspect on instances (for Individuals true, for Classes false).
   */
  private final boolean fForInstance;

  /**
   * Creates a new instance.
   * 
   * @param forInstance whether the aspects are searched for instances.
   */
  protected SelectAllResourceAspectImpls(INode resource, Class<T> aspectInterface, boolean forInstance) {
    super(true);
    fResource = resource;
    fAspectInterface = aspectInterface;
    fForInstance = forInstance;
  }

  /**
   * Exposes the aspect interface that this job searches for.
   */
  public Class<T> getAspectInterface() {
    return fAspectInterface;
  }

  @Override
  protected IImmutableOrderedSet<DeclaredAspectImpl> doExecuteOn(ISelectable selectable) {
    // Read once before the loop because it is the same for every statement; null places no limit
    // on the strategy.
    final INode expectedMergeStrategy = getExpectedMergeStrategy();
    // The merge-strategy map for the interface is fetched once per execution and shared by every
    // statement in the loop.
    final IMap<INode, INode> mergeStrategyMap = selectable.execute(new SelectAspectIfMergeStategies(fAspectInterface));

    final ImmutableOrderedSet.Builder<DeclaredAspectImpl> result = ImmutableOrderedSet.buildOrderedSet();
    // Subclass hook that decides which nodes, starting from the stored resource, are searched for
    // aspect declarations.
    final INodeSet resources = getDeclaringResources(selectable, fResource);
    // Gets every statement of the AspectProvider_aspect relation whose subject is one of those
    // resources.
    final IStatementSet aspects = Select.statementsForRelation(selectable, CorePackage.AspectProvider_aspect, resources);
    // The subclass iterator sets the visiting order and may leave statements out; the result keeps
    // the order it yields.
    final Iterator<Statement> itStatements = createAspectImplIterator(aspects);
    while (itStatements.hasNext()) {
      Statement statement = itStatements.next();
      DeclaredAspectImpl aspectImpl = SelectSingleResourceAspectImpl.getAspectImpl(selectable, mergeStrategyMap, statement, expectedMergeStrategy, fForInstance);
      // A null means the statement gave no implementation for this strategy or instance flag; it
      // is skipped, so the result may be empty but is never null.
      if (aspectImpl == null) {
        continue;
      }
      result.add(aspectImpl);
    }
    return result.createCollection();
  }

  /**
   * Hooks that subclasses must supply: the statement iterator and the set of declaring resources.
   */
  protected abstract Iterator<Statement> createAspectImplIterator(IStatementSet aspects);

  protected abstract INodeSet getDeclaringResources(ISelectable selectable, INode resource);

  /**
   * @return the merge strategy to expect for the selected aspect implementations, or null to select all.
   */
  protected @CheckForNull INode getExpectedMergeStrategy() {
    // By default nothing is filtered; a subclass overrides this to ask for one merge strategy.
    return null;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fAspectInterface.hashCode();
    // The values 1231 and 1237 are the ones Boolean.hashCode returns for true and false.
    result = prime * result + (fForInstance ? 1231 : 1237);
    result = prime * result + fResource.hashCode();
    // The hash covers the class, the interface, the instance flag and the resource, matching the
    // fields checked in equals.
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
    SelectAllResourceAspectImpls<?> other = (SelectAllResourceAspectImpls<?>) obj;
    if (!fAspectInterface.equals(other.fAspectInterface))
      return false;
    if (fForInstance != other.fForInstance)
      return false;
    if (!fResource.equals(other.fResource))
      return false;
    return true;
  }

}
