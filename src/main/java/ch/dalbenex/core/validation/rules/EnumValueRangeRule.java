/*
 * Checks that a statement's object is an instance of the type named by its subject, and narrows
 * which types are offered for that object. validate asks Select.isTypeOf through the context's
 * read executor and, on failure, reports one SingleStatementInconsistency naming both simple
 * names. allowedTypeFilter admits any node that Select.isSubclass reports as a subclass of the
 * subject. No state is kept between calls.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class EnumValueRangeRule extends AbstractStatelessAspectImpl implements IOwnRangeRestrictionAspect {

  @Override
  public void validate(final ValidationContext context, final Statement statement, final List<IResourceInconsistency> inconsistencyList) {
    // The value (object) must be of the type given by the subject
    final boolean isTypeOf = Select.isTypeOf(context.getReadJobExecutor(), statement.object(), statement.subject());
    // Returning on success keeps each statement to at most one inconsistency from this rule.
    if (isTypeOf) {
      return;
    }
    final String message = Select.simpleName(context.getReadJobExecutor(), statement.object()) + " must be of type "
        + Select.simpleName(context.getReadJobExecutor(), statement.subject());
    inconsistencyList.add(new SingleStatementInconsistency(statement, message));
  }

  @Override
  public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
    return new IFilter<INode>() {
      @Override
      public boolean include(final INode element) {
        // The anonymous filter captures readExecutor and subject, so every later include call
        // queries through that same executor.
        return Select.isSubclass(readExecutor, element, subject);
      }
    };
  }

}
