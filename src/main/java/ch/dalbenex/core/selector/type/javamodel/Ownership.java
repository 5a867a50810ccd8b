/*
 * Serves two roles: a typed view of an ownership resource with a name and typeOf, and a
 * three-valued enumeration. The enumeration value is given by which TypePackage constant the
 * wrapped resource equals: use, own or neutral. The two value-visitor accept methods dispatch on
 * that value through the is* tests and throw IllegalStateException for any other resource. The
 * property visitor accept covers only name and typeOf.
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
public class Ownership extends DynamicResource implements IOwnership {
    
    public final static IDynamicResource.IFactory<IOwnership> FACTORY = new IDynamicResource.IFactory<IOwnership>() {
        @Override
        public IOwnership create() {
            return new Ownership();
        }
        
        @Override
        public IOwnership create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
            return new Ownership(resourceRepository, resource);
        }
    };
    
    public Ownership() {
        super(IOwnership.TYPE_ID);
    }
    
    public Ownership(final IDynamicResourceRepository resourceRepository, final Resource resource) {
        super(resourceRepository, resource, IOwnership.TYPE_ID);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public String selectName() {
        // Name and typeOf are read through the same inherited helpers as in the other resource
        // types.
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(final String name) {
        _setSingleAttribute(CorePackage.NamedResource_name, name);
    }
    
    @Override
    @SuppressWarnings("synthetic-access")
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public Ownership setTypeOf(final IClass typeOf) {
        _setSingle(CorePackage.Resource_typeOf, typeOf);
        return this;
    }
    
    @Override
    public void accept(final IPropertyValueVisitor visitor) {
        // Visits the stored properties only; the enumeration value is reached through the
        // value-visitor overloads below.
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    @Override
    public <R> R accept(final IValueVisitor<R> visitor) {
        // The tests run in the order use, own, neutral, and the first match decides which visitor
        // method supplies the result.
        if (this.isUse()) {
            return visitor.visitUse();
        }
        if (this.isOwn()) {
            return visitor.visitOwn();
        }
        if (this.isNeutral()) {
            return visitor.visitNeutral();
        }
        // The inherited fResource field is put into the message so the unmatched resource can be
        // seen. Any resource equal to none of the three constants ends here.
        throw new IllegalStateException(
                "unknown enumvalue: " + fResource //$NON-NLS-1$
        );
    }
    
    @Override
    public void accept(final IValueVoidVisitor visitor) {
        // Mirrors the returning variant; each visit is followed by return, so at most one visitor
        // method runs per call.
        if (this.isUse()) {
            visitor.visitUse();
            return;
        }
        if (this.isOwn()) {
            visitor.visitOwn();
            return;
        }
        if (this.isNeutral()) {
            visitor.visitNeutral();
            return;
        }
        throw new IllegalStateException(
                "unknown enumvalue: " + fResource //$NON-NLS-1$
        );
    }
    
    @Override
    public boolean isUse() {
        // Compares the wrapped resource with the constant by equals. If getResource() returns
        // null, this call throws NullPointerException.
        return this.getResource().equals(TypePackage.Ownership_use);
    }
    
    @Override
    public boolean isOwn() {
        return this.getResource().equals(TypePackage.Ownership_own);
    }
    
    @Override
    public boolean isNeutral() {
        return this.getResource().equals(TypePackage.Ownership_neutral);
    }
}
