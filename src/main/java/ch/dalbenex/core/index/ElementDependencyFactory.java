/*
 * Element dependency factory over a resource pool view that is handed to the abstract base.
 * General invalidation is left to the base. A specific notice goes to the base first; then, if it
 * carries an element change, that element and the list go to notifyReadElementDependencyInvalid.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

public class ElementDependencyFactory extends AbstractElementDependencyFactory implements IElementDependencyFactory {

  private static final Object SINGLE = new Object();

  public ElementDependencyFactory ( IImmutableResourcePoolView initialResourcePool ) {
    super( initialResourcePool );
  }

  @Override
  public void notifyAllDependenciesInvalid ( List<INotifiableDependency> invalidDependencies ) {
    super.notifyAllDependenciesInvalid( invalidDependencies );
  }

  @Override
  public void notifyDependenciesInvalid ( NotifyIndexChanged<?> notifyIndexChanged, List<INotifiableDependency> invalidDependencies ) {
    // The base call does not receive the list, so any additions to it come from the step below.
    super.notifyDependenciesInvalid( notifyIndexChanged );
    ElementIndexChange indexChange = ObjectUtil.castOrNull( notifyIndexChanged.getChange(), ElementIndexChange.class );
    if ( indexChange == null ) {
      // Notices for other kinds of index change end here.
      return;
    }
    final IElement resourceChange = ObjectUtil.castOrNull( indexChange.getChangedElement(), IElement.class );
    // A changed element that is not an IElement adds nothing to the list.
    if ( resourceChange != null ) {
      notifyReadElementDependencyInvalid( resourceChange, invalidDependencies );
      return;
    }
  }

}
