/*
 * Checks that a resource sits in the package required by the statements that point at it. For each
 * incoming statement whose predicate is not an own relation and carries a UseRelation_subpackage
 * string, the expected package is built from the statement's package plus that subpackage. The
 * expected package is compared with the resource's actual package. Each mismatch adds one
 * inconsistency tied to that statement.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

public class PackageStructureRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

  @Override
  public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList) {
    final IPackageSet toMeStatements = Select.toMeStatements(context.getReadJobExecutor(), context.getResource());
    for (final Statement statement : toMeStatements) {
      // Own relations are skipped and never constrain the package.
      if (Select.isOwnRelation(context.getReadJobExecutor(), statement.predicate())) {
        continue;
      }

      final INode subPkgNode = Select.objectForAttributeOrNull(context.getReadJobExecutor(), CorePackage.UseRelation_subpackage, statement.predicate());
      if (subPkgNode == null) {
        continue;
      }
      final String subPkg = LiteralUtil.getStringValue(subPkgNode);
      // A subpackage node that gives no string value is skipped rather than reported.
      if (subPkg == null) {
        continue;
      }

      // The expected package is taken relative to the referencing statement's package, not the
      // resource's.
      final Package expected = Package.create(statement.getPackage(), subPkg);
      final Package actual = context.getPackage();
      if (expected.equals(actual)) {
        continue;
      }
      // The anonymous inconsistency captures expected, actual and statement, so two mismatching
      // statements give two separate reports.
      inconsistencyList.add(new AbstractPackageInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Object) {
        @Override
        protected String getMultilineMessage() {
          return "Expected the resource to be in package " + expected.getDisplayName() + " but is in package " + actual.getDisplayName();
        }

        @Override
        public INode getPredicate() {
          return statement.predicate();
        }

        @Override
        public IStatementSet getStatements() {
          return new StatementSet(new Statement[] {statement});
        }

      });
    }
  }

}
