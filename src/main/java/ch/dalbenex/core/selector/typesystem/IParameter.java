package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;

import javax.annotation.CheckForNull;

public interface IParameter {

  public String getName();

  public String getName(IReadJobExecutor system);

  public INode getId();

  /**
   * The type of the arguments that can be used for the parameter,
   * or <code>null</code> if there is none.
   */
  public @CheckForNull IType getType();

}
