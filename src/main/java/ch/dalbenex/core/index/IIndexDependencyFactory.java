package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.notification.NotifyIndexChanged;

import java.util.List;

/**
 * Factory interface that reports dependencies made invalid by index changes.
 *
 */
public interface IIndexDependencyFactory {

    void notifyDependenciesInvalid(NotifyIndexChanged<?> notification,
            List<INotifiableDependency> result);

    void notifyAllDependenciesInvalid(List<INotifiableDependency> result);

}
