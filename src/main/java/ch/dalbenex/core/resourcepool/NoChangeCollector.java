/*
 * Singleton IChangeCollector that drops every patch handed to add and ignores setTopLevel; the
 * private constructor keeps INSTANCE the only instance.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.undo.IEditContext;

public class NoChangeCollector implements IChangeCollector {
    public static final IChangeCollector INSTANCE = new NoChangeCollector();

    private NoChangeCollector() {
    }

    @Override
    public void add(IEditContext editContext, IPatch changes) {
    }

    @Override
    public void setTopLevel() {
    }
}
