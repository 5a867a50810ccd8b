package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.model.aspects.IRefactorerAspect;
import ch.dalbenex.util.TimeUtil;

import java.util.Date;

/**
 * Base class for refactorer.
 */
public abstract class AbstractRefactorerAspect extends AbstractStatelessAspectImpl implements IRefactorerAspect {

   private final String fVersion;
   private final Date fDate;
   private final String fDescription;

   /**
    * New instance.
    * @param year Year when this refactorer was introduced.
    * @param month Month when this refactorer was introduced. only from 1 to 12.
    * @param day Day of month when this refactorer was introduced. Only from 1 to 31.
    * @param version Simple version string to define an "order" of the refactorers.
    * @param description Understandable description of what this refactorer does.
    */
   public AbstractRefactorerAspect(final String version, final int year, final int month, final int day, final String description) {
      this(version, TimeUtil.getDate(year, month, day), description);
   }

   /**
    * New instance.
    * @param date When this refactorer was introduced.
    * @param version Simple version string to define an "order" of the refactorers.
    * @param description Understandable description of what this refactorer does.
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP2")
   public AbstractRefactorerAspect(final String version, final Date date, final String description) {
      fVersion = version;
      fDate = date;
      fDescription = description;
   }

   @edu.umd.cs.findbugs.annotations.SuppressWarnings("EI_EXPOSE_REP")
   @Override
   public Date getDate() {
      return fDate;
   }

   @Override
   public String getDescription() {
      return fDescription;
   }

   @Override
   public String getVersion() {
      return fVersion;
   }

}
