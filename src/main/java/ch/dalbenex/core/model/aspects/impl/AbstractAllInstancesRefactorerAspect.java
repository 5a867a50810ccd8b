package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.update.IModifiable;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for refactorer aspect that operate on each instance of a certain class.
 */
public abstract class AbstractAllInstancesRefactorerAspect extends AbstractRefactorerAspect {

   private final INode fClass;

   /**
    * New instance.
    * @param version Simple version string to define an "order" of the refactorers.
    * @param date The date in which this refactorer was introduced.
    * @param description The description of what this refactorer does.
    * @param class_ Class to which the property refactoring applies.
    */
   public AbstractAllInstancesRefactorerAspect(final String version, final Date date, final String description, final INode class_) {
      super(version, date, description);
      fClass = class_;
   }

   /**
    * New instance.
    * @param version Simple version string to define an "order" of the refactorers.
    * @param year Year when this refactorer was introduced.
    * @param month Month when this refactorer was introduced. only from 1 to 12.
    * @param day Day of month when this refactorer was introduced.
    * @param description The description of what this refactorer does.
    * @param class_ Class to which the property refactoring applies.
    */
   public AbstractAllInstancesRefactorerAspect(final String version, final int year, final int month, final int day, final String description, final INode class_) {
      super(version, year, month, day, description);
      fClass = class_;
   }

   @Override
   public void refactor(final IModifiable modifiable, final List<Package> packages) {
      final Set<Package> packageSet = new HashSet<>(packages);

      for (final PackagedResource instance : Select.instancesWithMainPackage(modifiable, fClass)) {
         if (packageSet.contains(instance.getPackage())) {
            this.refactor(modifiable, instance.getPackage(), instance.getResource());
         }
      }
   }

   /**
    * Refactor a Node to a new model.
    * @param modifiable The current update executor to work on.
    * @param mainPackage Package of which the instance will be created. Necessary to create the statements
    * in the correct package.
    * @param instance The node to refactor.
    */
   protected abstract void refactor(IModifiable modifiable, Package mainPackage, INode instance);
}
