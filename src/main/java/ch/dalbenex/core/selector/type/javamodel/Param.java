/*
 * Typed view of a parameter resource with a name attribute, a type reference typed as ISimpleType,
 * and the common typeOf class reference. All three are accessed through the inherited
 * DynamicResource helpers. FACTORY creates instances either unbound or wrapping an existing
 * repository resource. accept visits the three properties, and the static selectToMeType goes from
 * a simple type back to the parameter that refers to it.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Param extends DynamicResource implements IParam {
    
    public final static IDynamicResource.IFactory<IParam> FACTORY = new IDynamicResource.IFactory<IParam>() {
        @Override
        public IParam create() {
            return new Param();
        }
        
        @Override
        public IParam create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new Param(resourceRepository, resource);
        }
    };
    
    public Param() {
        super(IParam.TYPE_ID);
    }
    
    public Param(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IParam.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectName() {
        // The name is a plain attribute, so its setter returns void, unlike the reference setters
        // below.
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(final String name) {
        _setSingleAttribute(CorePackage.NamedResource_name, name);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public ISimpleType selectType() {
        // The parameter type is another resource, fetched with _getSingle and typed as
        // ISimpleType.
        return _getSingle(ISimpleType.class, TypePackage.Param_type);
    }
    
    public Param setType(final ISimpleType type) {
        _setSingle(TypePackage.Param_type, type);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public Param setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits name, type and typeOf in the same order as the accessors.
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptSingle(ISimpleType.class, TypePackage.Param_type, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    public static IParam selectToMeType(final ISimpleType object) {
        // Reverse lookup through _getToMeSingle, which returns one IParam rather than a list like
        // the reverse lookups of ListType, LiteralType and RangeType. A null argument throws
        // NullPointerException at getRepository().
        return Param._getToMeSingle(object.getRepository(), IParam.class, TypePackage.Param_type, object.getResource());
    }
}
