/*
 * Checks the cardinality bounds of the validated resource and appends an inconsistency for each
 * rule it breaks. The maximum is compared only once exactly one valid integer minimum exists;
 * otherwise this rule reports nothing.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.model.aspects.impl.IntegerLiteralAspect;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

public class MinMaxCardinalityRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

  public static final String NEGATIVE_MINCARD = "minCardinality must be non-negative";
  public static final String MAX_CARD_LOWER_MIN_CARD = "maxCardinality must not be lower than minCardinality";

  @Override
  public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList) {
    final IStatementSet minCards =
        Select.statementsForAttribute(context.getReadJobExecutor(), CorePackage.Cardinality_minCardinality, context.getResource());
    // With no single valid minimum there is nothing to compare against, so the maximum is never
    // read.
    if (!verify(minCards)) {
      return;
    }
    final int minCard = extractFirst(minCards);

    // There is no return here, so a negative minimum is still compared with the maximum: min -1
    // with max -2 yields two reports.
    if (minCard < 0) {
      inconsistencyList.add(new SingleStatementInconsistency(minCards.get(0), NEGATIVE_MINCARD));
    }

    final IStatementSet maxCards =
        Select.statementsForAttribute(context.getReadJobExecutor(), CorePackage.Cardinality_maxCardinality, context.getResource());
    if (!verify(maxCards)) {
      return;
    }

    final int maxCard = extractFirst(maxCards);

    // For example, min 3 with max 2 is reported on the max statement, while equal bounds pass.
    if (maxCard < minCard) {
      inconsistencyList.add(new SingleStatementInconsistency(maxCards.get(0), MAX_CARD_LOWER_MIN_CARD));
    }
  }

  private static boolean verify(final IStatementSet nodes) {
    // Zero or several statements both count as unusable, so duplicates are skipped, not reported.
    if (nodes.size() != 1) {
      return false;
    }
    if (!IntegerLiteralAspect.INSTANCE.isValid(nodes.get(0).object())) {
      return false;
    }
    return true;
  }

  /**
   * This is only called after verify succeeded, so index 0 exists and holds a valid integer
   * literal.
   */
  private static int extractFirst(final IStatementSet nodes) {
    return ObjectUtil.checkForNull(IntegerLiteralAspect.INSTANCE.getValue(nodes.get(0).object()));
  }

}
