package ch.dalbenex.core.update;

import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.select.ISelectable;

/**
 * Container that allows to query and modify the node pool.
 * 
 */
public interface IModifiable extends ISelectable, ISimpleModifiable, IWriteJobExecutor
{}
