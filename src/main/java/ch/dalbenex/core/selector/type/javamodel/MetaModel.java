/*
 * Typed view of a meta-model resource with three properties: a name attribute, a multimap of
 * aspect implementations keyed by Resource, and the common typeOf class reference. Each property
 * has a select accessor and a setter over the inherited DynamicResource helpers: attribute,
 * multimap and single-reference variants respectively. FACTORY creates instances either unbound or
 * around an existing repository resource, and accept visits the properties in declaration order.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.util.collection.IMultiMapOrdered;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class MetaModel extends DynamicResource implements IMetaModel {
    
    public final static IDynamicResource.IFactory<IMetaModel> FACTORY = new IDynamicResource.IFactory<IMetaModel>() {
        @Override
        public IMetaModel create() {
            return new MetaModel();
        }
        
        @Override
        public IMetaModel create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new MetaModel(resourceRepository, resource);
        }
    };
    
    public MetaModel() {
        super(IMetaModel.TYPE_ID);
    }
    
    public MetaModel(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IMetaModel.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectName() {
        // The name key comes from CorePackage, so it is the same key the other named resources
        // use.
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(final String name) {
        _setSingleAttribute(CorePackage.NamedResource_name, name);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
        // Unlike the other types here, aspects are held as a multimap keyed by Resource. The
        // wildcard value type lets callers read IAbstractAspectImplementation values but not put
        // new ones without a cast.
        return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
    }
    
    public MetaModel setAspect(final IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
        // Takes a whole multimap rather than single entries, and returns this for chaining.
        _setMultiMap(CorePackage.AspectProvider_aspect, aspect);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public MetaModel setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        // _acceptMultiMap passes the aspect property to the visitor between the name and typeOf
        // visits.
        _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
}
