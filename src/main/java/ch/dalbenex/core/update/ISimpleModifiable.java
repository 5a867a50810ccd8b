package ch.dalbenex.core.update;

import ch.dalbenex.core.container.IResourceModifiable;
import ch.dalbenex.core.container.IStatementModifiable;
import ch.dalbenex.core.select.ISimpleSelectable;

/**
 * Interface for just modifying and quering a node pool, but not executing write jobs.
 * 
 */
public interface ISimpleModifiable
        extends
        ISimpleSelectable,
        IStatementModifiable,
        IResourceModifiable
{}
