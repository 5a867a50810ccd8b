/*
 * Factory contract that builds, from a read executor and a NewFunctionInfo, a write job whose
 * result is an IFunction.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.WriteJob;

public interface ICreateFunctionJobFactory {

    public INode getFunctionType();

    public WriteJob<IFunction> create(IReadJobExecutor executor, NewFunctionInfo DeclaringType);

}
