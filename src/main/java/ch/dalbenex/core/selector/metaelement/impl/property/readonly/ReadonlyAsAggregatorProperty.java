/*
 * Exposes the element that owns a given model element as a read-only value property. A private
 * read job finds the owner node of the owner's element id and obtains a modifiable element for it
 * from the model factory. get runs that job through the factory's read job executor, except for
 * root resources, which yield null. set throws, the lifecycle hooks do nothing, and equality rests
 * on owner, factory and property id.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.readonly;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReadonlyAsAggregatorProperty implements IAsValueProperty<IModifiableElement> {

    private final IAsModelElementFactory fModelFactory;

    private final INode fPropertyId;

    private final IModifiableElement fOwner;

    private final SelectAggregator fValue;

    private class SelectAggregator extends ReadJobCheckForNull<IModifiableElement> {

        public SelectAggregator() {
            super(true);
        }

        @Override
        @Nonnull
        protected IModifiableElement doExecuteOn(ISelectable selectable) {
            INode aggregator = Select.ownerOrNull(selectable, fOwner.getElementId());
            // With no owner node the lookup ends here with null, and the factory is never
            // consulted.
            if (aggregator == null) {
                return null;
            }
            return fModelFactory.getOrCreateElement(fOwner.getModel(), aggregator, IModifiableElement.class, true);
        }

        /**
         * Left empty, so no precondition is checked before doExecuteOn runs.
         */
        @Override
        protected void checkExecution(ISelectable selectable) {
        }

        /**
         * Uses identity equality, paired with an identity hash, so each job instance counts as
         * distinct.
         */
        public boolean equals(final Object obj) {
            if (obj == this)
                return true;

            return false;
        }

        protected int calculateHashCode() {
            return System.identityHashCode(this);
        }
    }

    public ReadonlyAsAggregatorProperty(IAsModelElementFactory modelFactory, IModifiableElement owner, INode propertyId, @CheckForNull IModifiableElement aggregator) {
        fModelFactory = modelFactory;
        fOwner = owner;
        fPropertyId = propertyId;
        // One job instance per property, reused by every get call.
        fValue = new SelectAggregator();
    }

    @Override
    public IModifiableElement getOwner() {
        return fOwner;
    }

    @Override
    @Nullable
    public IModifiableElement get() {
        // Root resources have no aggregator.
        if (fOwner instanceof IRootResource) return null;
        // Hands the stored job to the factory's read job executor and returns its result, which
        // may be null.
        return fModelFactory.getReadJobExecutor().execute(fValue);
    }

    @Override
    public void set(IModifiableElement value) {
        // Always throws UnsupportedOperationException, because the helper throws instead of
        // returning.
        raiseReadonlyException();
    }

    @Override
    public void createAndConnect() {
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnectAndDispose() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public INode getPropertyId() {
        return fPropertyId;
    }

    private static UnsupportedOperationException raiseReadonlyException() {
        throw new UnsupportedOperationException("this is a readonly property");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the class hash, then mixes in the same three fields equals compares:
        // 31*(31*(31*classHash + ownerHash) + factoryHash) + idHash.
        int result = getClass().hashCode();
        result = prime * result + fOwner.hashCode();
        result = prime * result + fModelFactory.hashCode();
        result = prime * result + fPropertyId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals this class.
        if (getClass() != obj.getClass()) return false;
        ReadonlyAsAggregatorProperty other = (ReadonlyAsAggregatorProperty) obj;
        if (!fOwner.equals(other.fOwner)) return false;
        if (!fModelFactory.equals(other.fModelFactory)) return false;
        if (!fPropertyId.equals(other.fPropertyId)) return false;
        return true;
    }

}
