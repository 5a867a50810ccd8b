/*
 * Reports a resource whose simple name is empty, or whose full name is shared with another
 * resource of a validated type. validate checks for an empty name first and stops there. It then
 * fetches all packaged resources with the same full name and counts the others whose types meet
 * VALIDATED_TYPES. createInconsistency attaches the report to the resource's name statement when
 * one exists, and otherwise to a NameInconsistency on the package and resource.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.PerfectHashSet;

import java.util.List;

import javax.annotation.CheckForNull;

public class NameUniquenessRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

  /**
   * Types whose resources take part in the clash count; countMatchingType intersects another
   * resource's types with this set.
   */
  public static final IImmutableUnOrderedSet<INode> VALIDATED_TYPES = (IImmutableUnOrderedSet) PerfectHashSet.create(
      CorePackage.AbstractType,
      CorePackage.Cardinality,
      CorePackage.Property,
      CorePackage.EnumValue,
      CorePackage.AspectInterface,
      TypePackage.FunctionContext);

  /**
   * Used when the resource has no name statement: it reports the resource in the subject role,
   * with no predicate and an empty statement set.
   */
  private static class NameInconsistency extends AbstractPackageInconsistency {

    /**
     * True selects the empty-name message, false the not-unique message.
     */
    private final boolean fEmpty;

    private NameInconsistency(final Package package_, final INode affectedNode, final boolean empty) {
      super(package_, affectedNode, NodeRole.Subject);
      fEmpty = empty;
    }

    @Override
    protected String getMultilineMessage() {
      return NameUniquenessRule.getMessage(fEmpty);
    }

    @Override
    @CheckForNull
    public INode getPredicate() {
      return null;
    }

    @Override
    public IStatementSet getStatements() {
      return StatementSet.EMPTY_SET;
    }

  }

  private static String getMessage(final boolean empty) {
    if (empty) {
      return "Resource name may not be empty!";
    }
    return "Resource name is not unique!";
  }

  /**
   * Reads the NamedResource_name attribute statement and returns null when the resource has none.
   */
  @CheckForNull
  private static Statement getNameStatementOrNull(final IReadJobExecutor executor, final INode resource) {
    return Select.statementForAttributeOrNull(executor, CorePackage.NamedResource_name, resource);
  }

  private static IResourceInconsistency createInconsistency(
      final IReadJobExecutor executor,
      final PackagedResource resource,
      final boolean empty) {
    final Statement nameStatement = getNameStatementOrNull(executor, resource.getResource());
    // Preferring the name statement points the report at the exact statement that holds the
    // offending name.
    if (nameStatement != null) {
      return new SingleStatementInconsistency(nameStatement, getMessage(empty));
    }
    return new NameInconsistency(resource.getPackage(), resource.getResource(), empty);

  }

  @Override
  public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList) {
    final IReadJobExecutor executor = context.getReadJobExecutor();
    final String simpleName = Select.simpleName(executor, context.getResource());
    // Returning here gives at most one inconsistency per resource and skips the uniqueness lookup
    // for empty names.
    if (simpleName.isEmpty()) {
      inconsistencyList.add(createInconsistency(executor, context.getPackagedResource(), true));
      return;
    }
    final String fullName = Select.fullName(executor, context.getPackagedResource());
    final IUnOrderedSet<PackagedResource> resourcesByFullName =
        Select.resourcesByFullName(executor, fullName);
    // The resource itself is excluded from the count; for example, a lookup returning this
    // resource plus one Property with the same full name gives 1 and is reported.
    final int resources = countMatchingType(
        context.getReadJobExecutor(),
        resourcesByFullName,
        context.getResource());
    // Only the current resource is reported here; the other resources sharing the name get no
    // inconsistency from this call.
    if (resources > 0) {
      inconsistencyList.add(createInconsistency(executor, context.getPackagedResource(), false));
    }
  }

  private static int countMatchingType(
      final IReadJobExecutor executor,
      final IUnOrderedSet<PackagedResource> resources,
      final INode excluded) {
    int count = 0;
    for (final PackagedResource resource : resources) {
      // Skips the entry whose node equals the resource being validated, compared with equals.
      if (excluded.equals(resource.getResource())) {
        continue;
      }
      // A clash counts only if the other resource has at least one validated type; the current
      // resource's own types are not tested here.
      if (CollectionUtil.intersect(
          Select.types(executor, resource.getResource()),
          VALIDATED_TYPES).isEmpty()) {
        continue;
      }
      ++count;
    }
    return count;
  }

}
