/*
 * Typed view of a literal-type resource holding a reference to an ILiteral and the common typeOf
 * class reference, both accessed through the inherited single-value helpers. FACTORY builds
 * instances either unbound or around an existing repository resource. accept visits the two
 * properties, and selectToMeLiteralRef finds the literal types that refer to a given literal.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.ILiteral;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class LiteralType extends DynamicResource implements ILiteralType {
    
    public final static IDynamicResource.IFactory<ILiteralType> FACTORY = new IDynamicResource.IFactory<ILiteralType>() {
        @Override
        public ILiteralType create() {
            return new LiteralType();
        }
        
        @Override
        public ILiteralType create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new LiteralType(resourceRepository, resource);
        }
    };
    
    public LiteralType() {
        super(ILiteralType.TYPE_ID);
    }
    
    public LiteralType(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, ILiteralType.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public ILiteral selectLiteralRef() {
        // The literal is a separate resource, so it is fetched with _getSingle typed as ILiteral.
        return _getSingle(ILiteral.class, TypePackage.LiteralType_literalRef);
    }
    
    /**
     * Returns this so it can be chained with setTypeOf.
     */
    public LiteralType setLiteralRef(final ILiteral literalRef) {
        _setSingle(TypePackage.LiteralType_literalRef, literalRef);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public LiteralType setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits literalRef before typeOf, in the same order as the accessors.
        _acceptSingle(ILiteral.class, TypePackage.LiteralType_literalRef, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    public static List<ILiteralType> selectToMeLiteralRef(final ILiteral object) {
        // Reverse lookup: it uses the literal's own repository and resource to gather the
        // ILiteralType resources whose literalRef points at it, and several may match. A null
        // argument throws NullPointerException at getRepository().
        return LiteralType._getToMeList(object.getRepository(), ILiteralType.class, TypePackage.LiteralType_literalRef, object.getResource());
    }
}
