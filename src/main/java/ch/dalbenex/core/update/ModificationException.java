/*
 * Unchecked exception for a change that cannot be carried out, with constructors for no detail, a
 * reason, a cause, or both. getVerboseMessage takes an executor, but in this class it returns the
 * same text as getMessage.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.job.IReadJobExecutor;

/**
 * Thrown if the DalbeNex application is unable to performe
 * a requested change.
 * 
 */
public class ModificationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ModificationException() {}

    public ModificationException(String reason)
    {
        super(reason);
    }

    public ModificationException(Throwable t)
    {
        super(t);
    }

    public ModificationException(String message, Throwable throwable)
    {
        super(message, throwable);
    }

    public String getVerboseMessage(IReadJobExecutor executor)
    {
        return getMessage();
    }
}
