/*
 * Creates and connects model elements and their properties. Property factories come as value and
 * list pairs for attributes and for element and node relations. Each takes the owner, a property
 * id, the initial contents, the value class and a notifyCreation flag. Enum relations have only a
 * value form, and the parent link has its own method. Further methods create, clone or look up
 * elements and root resources, clone node lists and create a resource by name.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IModelElementFactory extends IDependencyRunnableExecutor {
    
    public void register(final IModifiableElement element);
    
    /**
     * The value and list forms differ only in returning IAsValueProperty or IAsListProperty and in
     * taking one value, which may be null, or a list.
     */
    public <T> IAsValueProperty<T> createAttribute(final IModifiableElement owner, final INode propertyId, @CheckForNull final T value, final Class<T> valueClass, final boolean notifyCreation);

    public <T> IAsListProperty<T> createAttributeList(final IModifiableElement owner, final INode propertyId, final List<? extends T> value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends IModifiableElement> IAsValueProperty<T> createElementOwnRelation(final IModifiableElement owner, final INode propertyId, @CheckForNull final T value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(final IModifiableElement owner, final INode propertyId, final List<T> values, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends INode> IAsValueProperty<T> createNodeUseRelation(final IModifiableElement owner, final INode propertyId, @CheckForNull final T value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends INode> IAsListProperty<T> createNodeUseRelationList(final IModifiableElement owner, final INode propertyId, final List<? extends T> value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends INode> IAsValueProperty<T> createNodeOwnRelation(final IModifiableElement owner, final INode propertyId, final T value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends INode> IAsListProperty<T> createNodeOwnRelationList(final IModifiableElement owner, final INode propertyId, final List<T> value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends IModifiableElement> IAsValueProperty<T> createElementUseRelation(final IModifiableElement owner, final INode propertyId, @CheckForNull final T value, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends IModifiableElement> IAsListProperty<T> createElementUseRelationList(final IModifiableElement owner, final INode propertyId, final List<T> values, final Class<T> valueClass, final boolean notifyCreation);

    public <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumUseRelation(final IModifiableElement owner, final INode propertyId, @CheckForNull final T value, final Class<T> valueClass, final boolean notifyCreation);

    /**
     * Returns a plain IProperty rather than an IAs property, and the parent may be null.
     */
    public IProperty<IModifiableElement> createParentProperty(final IModifiableElement owner, final INode parentEnumPropertyTypeId, @CheckForNull final IModifiableElement parent, final boolean notifyCreation);
    
    public List<INode> clone(final List<? extends INode> nodes);
    
    /**
     * The only method here that declares a checked exception, RootElementCreationException.
     */
    public <T extends IModifiableElement> T createOrConnectRootResource(final Class<T> elementClass, final IModifiableModel model, final INode nodeId) throws RootElementCreationException;
    
    /**
     * Unlike createElement, both the node id and the result may be null, so callers must handle a
     * missing element.
     */
    @CheckForNull
    public <T extends IModifiableElement> T getOrCreateExistingElement(final Class<T> elementClass, final IModel model, @CheckForNull final INode nodeId);
    
    /**
     * Takes a parent that may be null and a connectAll flag; cloneElement also takes an
     * ICloneContext and the element to copy.
     */
    public <T extends IModifiableElement> T createElement(final Class<T> elementClass, IModifiableModel model, @CheckForNull IModifiableElement parent, INode nodeId, final boolean connectAll);

    public <T extends IModifiableElement> T cloneElement(Class<T> elementClass, ICloneContext cloneContext, @CheckForNull IModifiableElement parent, INode nodeId, T old, final boolean connectAll);

	public Resource createResource(String nodeName);
        
}
