/*
 * Named element backed by an INode id, with name, full name, namespace, package, comment and
 * existence queries; most of these queries also have an overload that takes an IReadJobExecutor.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;

import javax.annotation.CheckForNull;

public interface INodeElement {

    public String getName();

    public String getFullName();

    public boolean exists();

    public INode getId();

    public @CheckForNull ch.dalbenex.core.Package getPackage();

    public String getNameSpace();

    @CheckForNull
    public String getComment();

    public String getName(IReadJobExecutor system);

    public String getFullName(IReadJobExecutor system);

    public String getNameSpace(IReadJobExecutor system);

    public @CheckForNull ch.dalbenex.core.Package getPackage(IReadJobExecutor system);

    public boolean exists(IReadJobExecutor system);

}
