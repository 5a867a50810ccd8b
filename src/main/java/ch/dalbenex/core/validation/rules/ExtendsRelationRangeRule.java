/*
 * Restricts the object of an extends statement to nodes that Select.isFinalExtendable does not
 * flag. allowedObjectsFilter applies that test to candidate objects, and validate applies it to an
 * existing statement. validate reports with a message built from the context type's lowercase
 * simple name. Any type is admitted by allowedTypeFilter. The rule holds no state.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class ExtendsRelationRangeRule extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

  /**
   * The %s is filled by createCannotExtendFinalError; for example, the type name "interface" gives
   * "You cannot extend a final interface."
   */
  private static final String CANNOT_EXTEND_FINAL = "You cannot extend a final %s.";

  @Override
  public IFilter<INode> allowedObjectsFilter(final ISelectable readExecutor, final INode subject, final INode predicate) {
    return new IFilter<INode>() {
      @Override
      public boolean include(final INode object) {
        // The negation excludes exactly the objects that validate would report, so offered choices
        // and validation use the same test.
        return !Select.isFinalExtendable(readExecutor, object);
      }
    };
  }

  @Override
  public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
    return Filter.includeAll();
  }

  @Override
  public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(
      final IReadJobExecutor executor,
      final INode subject,
      final INode predicate,
      final INode type) {
    return null;
  }

  @Override
  public void validate(final ValidationContext context, final Statement statement, final List<IResourceInconsistency> inconsistencyList) {
    final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
    if (Select.isFinalExtendable(readJobExecutor, statement.object())) {
      // The name comes from the context's type, not from the object, and is lowercased before
      // formatting, so a type named "Interface" reads "interface".
      final String typeName = Select.simpleName(readJobExecutor, context.getType()).toLowerCase();
      inconsistencyList.add(new SingleStatementInconsistency(statement, createCannotExtendFinalError(typeName)));
    }
  }

  /**
   * Shares the message format with validate, so every caller produces identical wording for the
   * same type name.
   */
  public static String createCannotExtendFinalError(final String typeName) {
    return String.format(CANNOT_EXTEND_FINAL, typeName);
  }

}
