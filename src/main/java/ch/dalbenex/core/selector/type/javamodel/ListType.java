/*
 * Typed view of a list-type resource with two properties: an inner type reference and the common
 * typeOf class reference. Both are read and written through the inherited single-value helpers.
 * FACTORY creates instances either unbound or wrapping an existing repository resource. accept
 * visits both properties. The static selectToMeInnerTypeRef works in the reverse direction,
 * finding the list types that point at a given type.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractType;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ListType extends DynamicResource implements IListType {
    
    public final static IDynamicResource.IFactory<IListType> FACTORY = new IDynamicResource.IFactory<IListType>() {
        @Override
        public IListType create() {
            return new ListType();
        }
        
        @Override
        public IListType create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new ListType(resourceRepository, resource);
        }
    };
    
    public ListType() {
        super(IListType.TYPE_ID);
    }
    
    public ListType(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IListType.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IAbstractType selectInnerTypeRef() {
        // The inner type is another resource typed as IAbstractType, so _getSingle is used rather
        // than an attribute helper.
        return _getSingle(IAbstractType.class, TypePackage.ListType_innerTypeRef);
    }
    
    /**
     * Returns this so the setter can be chained with setTypeOf.
     */
    public ListType setInnerTypeRef(final IAbstractType innerTypeRef) {
        _setSingle(TypePackage.ListType_innerTypeRef, innerTypeRef);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public ListType setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits innerTypeRef and then typeOf, in the same order as the accessors.
        _acceptSingle(IAbstractType.class, TypePackage.ListType_innerTypeRef, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    public static List<IListType> selectToMeInnerTypeRef(final IAbstractType object) {
        // Reverse lookup: it reads the repository and resource from object and collects the
        // IListType resources whose innerTypeRef refers to it. It returns a list because several
        // list types can share one inner type. A null object throws NullPointerException at
        // getRepository().
        return ListType._getToMeList(object.getRepository(), IListType.class, TypePackage.ListType_innerTypeRef, object.getResource());
    }
}
