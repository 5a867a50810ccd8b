/*
 * Typed view of a range-type resource holding a reference to an IRange and the common typeOf class
 * reference, both accessed through the inherited single-value helpers. FACTORY creates instances
 * either unbound or around an existing repository resource. accept visits both properties, and
 * selectToMeRangeRef finds the range types that point at a given range.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IRange;
import ch.dalbenex.core.selector.type.TypePackage;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class RangeType extends DynamicResource implements IRangeType {
    
    public final static IDynamicResource.IFactory<IRangeType> FACTORY = new IDynamicResource.IFactory<IRangeType>() {
        @Override
        public IRangeType create() {
            return new RangeType();
        }
        
        @Override
        public IRangeType create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new RangeType(resourceRepository, resource);
        }
    };
    
    public RangeType() {
        super(IRangeType.TYPE_ID);
    }
    
    public RangeType(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IRangeType.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IRange selectRangeRef() {
        // The range is a separate resource, so _getSingle fetches it typed as IRange.
        return _getSingle(IRange.class, TypePackage.RangeType_rangeRef);
    }
    
    public RangeType setRangeRef(final IRange rangeRef) {
        // Returns this so it can be chained with setTypeOf.
        _setSingle(TypePackage.RangeType_rangeRef, rangeRef);
        return this;
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public RangeType setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits rangeRef and then typeOf, in the same order as the accessors.
        _acceptSingle(IRange.class, TypePackage.RangeType_rangeRef, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    public static List<IRangeType> selectToMeRangeRef(final IRange object) {
        // Reverse lookup: it collects the IRangeType resources in the range's repository whose
        // rangeRef refers to it, so several may be returned. A null range throws
        // NullPointerException at getRepository().
        return RangeType._getToMeList(object.getRepository(), IRangeType.class, TypePackage.RangeType_rangeRef, object.getResource());
    }
}
