/*
 * Reports a resource that Select.packages finds in more than one package. It adds one
 * inconsistency in the subject role, with no predicate and no statements. The message lists the
 * packages sorted by name and is rebuilt from the captured package set each time it is requested.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackageByNameComparator;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.ICollection;
import ch.dalbenex.util.collection.IUnOrderedSet;

import java.util.List;

public class PackageUniquenessRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

  @Override
  public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencyList) {
    final IUnOrderedSet<Package> resourcePackages = Select.packages(context.getReadJobExecutor(), context.getResource());
    // Zero or one package counts as consistent and adds nothing.
    if (resourcePackages.size() <= 1) {
      return;
    }
    inconsistencyList.add(new AbstractPackageInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Subject) {

      @Override
      public IStatementSet getStatements() {
        return StatementSet.EMPTY_SET;
      }

      @Override
      public INode getPredicate() {
        return null;
      }

      @Override
      protected String getMultilineMessage() {
        return createMessage(resourcePackages);
      }
    });
  }

  public static String createMessage(final ICollection<Package> packages) {
    // Sorting with PackageByNameComparator keeps the listed order independent of the set's
    // iteration order. The list is then written with List's toString, bracketed and
    // comma-separated.
    final List<Package> packageList = CollectionUtil.asSortedList(packages, PackageByNameComparator.INSTANCE);
    return "Resource exists in multiple packages: " + packageList;
  }

}
