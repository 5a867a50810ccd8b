/*
 * Extends the element factory with read and write job executors, the package, element lookup and
 * creation, notification suspension and registration of property diff calculators. It is also an
 * IPropertyOperationExecutor, so one factory can be passed as the executor argument that the
 * simple property classes take.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

public interface IAsModelElementFactory extends IModelElementFactory, IPropertyOperationExecutor{

    public IReadJobExecutor getReadJobExecutor();
    
    /**
     * Can return null, so callers must check the result.
     */
    @CheckForNull
    public IModelWriteJobExecutor getWriteJobExecutor();

    public ch.dalbenex.core.Package getPackage();
    
    @CheckForNull
    public <T extends IModifiableElement> T getOrCreateElement(final IModel modelref, @CheckForNull final INode node, final Class<T> elementClass, boolean expectsWriteJob);
        
    public <T extends IModifiableElement> T getElement(final INode node, final Class<T> elementClass);
    
    public void dispose();
        
    public void suspendNotification(final Runnable runnable);
    
    public IListenerHandle addPropertyDiffCalculator(final IPropertyDiffCalculator propertyDiffCalculator);

    ITemplateMetaModelQueries getTemplateMetaModelQueries();

}
