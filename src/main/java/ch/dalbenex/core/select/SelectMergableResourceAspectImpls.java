/*
 * Builds aspect-implementation selectors through static factories, since the constructor is
 * private. The factories differ in which resources count as declaring the aspect and in the order
 * their aspect-implementation statements are visited. Predicates use super relations visited in
 * reverse. Types use superclasses visited in forward order. A single resource uses only itself and
 * yields a SelectSingleResourceAspectImpl that looks up an implementation under the Merge
 * strategy. The mergeable variants report Merge as their expected merge strategy.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public abstract class SelectMergableResourceAspectImpls<T> extends SelectAllResourceAspectImpls<T> {
  
  /**
   * Passed to findAspectImpl by the single-resource selector, and the same node that
   * getExpectedMergeStrategy returns.
   */
  private static final INode ASPECT_MERGE_STRATEGY = CorePackage.AspectMergeStrategy_Merge;
  
  private SelectMergableResourceAspectImpls(INode resource, Class<T> aspectInterface, boolean forInstance) {
    super(resource, aspectInterface, forInstance);
  }
  
  /**
   * Built with forInstance false, so declaring resources are the predicate's super relations, and
   * statements are walked through reverseIterator.
   */
  public static <T> SelectMergableResourceAspectImpls<T> forPredicate(INode predicate, Class<T> aspectInterface) {
    return new SelectMergableResourceAspectImpls<T>(predicate, aspectInterface, false) {
      @Override
      protected INodeSet getDeclaringResources(ISelectable selectable, INode predicate) {
        return Select.superRelations(selectable, predicate);
      }
      
      @Override
      protected Iterator<Statement> createAspectImplIterator(IStatementSet aspectImpls) {
        return aspectImpls.reverseIterator();
      }
    };
  }
  
  /**
   * Returns a single-implementation selector rather than a mergeable one, by delegating to
   * onResource.
   */
  public static <T> SelectSingleResourceAspectImpl<T> forClass(INode clazz, Class<T> aspectInterface) {
    return onResource(clazz, aspectInterface);
  }
  
  public static <T> SelectSingleResourceAspectImpl<T> onResource(INode resource, Class<T> aspectInterface) {
    return new SelectSingleResourceAspectImpl<T>(resource, aspectInterface, false) {
      @Override
      protected INodeSet getDeclaringResources(ISelectable selectable, INode resource) {
        return new SingleNodeSet(resource);
      }
      
      @Override
      protected Iterator<Statement> createAspectImplIterator(IStatementSet aspectImpls) {
        return aspectImpls.iterator();
      }
      
      @Override
      @CheckForNull
      protected DeclaredAspectImpl doExecuteOn(ISelectable selectable) {
        // The result may be null when findAspectImpl finds no implementation for the Merge
        // strategy.
        return findAspectImpl(selectable, ASPECT_MERGE_STRATEGY);
      }
    };
  }
  
  /**
   * The executor is queried at once to get the shallow type, so the returned job is built for that
   * type and not for the resource itself.
   */
  public static <T> SelectMergableResourceAspectImpls<T> forResource(IReadJobExecutor executor, INode resource, Class<T> aspectInterface) {
    return forResourcesOfType(Select.shallowType(executor, resource), aspectInterface);
  }
  
  public static <T> SelectMergableResourceAspectImpls<T> forResourcesOfType(INode clazz, Class<T> aspectInterface) {
    // Built with forInstance true, so declaring resources are the superclasses of the type, and
    // statements are walked in forward order.
    return new SelectMergableResourceAspectImpls<T>(clazz, aspectInterface, true) {
      @Override
      protected INodeSet getDeclaringResources(ISelectable selectable, INode clazz) {
        return Select.superclasses(selectable, clazz);
      }
      
      @Override
      protected Iterator<Statement> createAspectImplIterator(IStatementSet aspectImpls) {
        return aspectImpls.iterator();
      }
    };
  }
  
  @Override
  @CheckForNull
  protected INode getExpectedMergeStrategy() {
    return CorePackage.AspectMergeStrategy_Merge;
  }
  
}
