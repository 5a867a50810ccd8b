/*
 * Dynamic-resource view of an argument. Its name, argument type and typeOf are stored as
 * properties of the underlying resource, keyed by CorePackage and DependencyPackage constants, and
 * read through the select methods. setType and setTypeOf return this so calls can be chained,
 * while setName returns nothing.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.javamodel.IClass;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Argument extends DynamicResource implements IArgument {
    
    /**
     * Factory for building Arguments: the no-argument create builds one from TYPE_ID alone, and
     * the other binds an existing Resource in the given repository.
     */
    public static final IDynamicResource.IFactory<IArgument> FACTORY = new IDynamicResource.IFactory<IArgument>() {
        
        @Override
        public IArgument create() {
            return new Argument();
        }
        
        @Override
        public IArgument create(IDynamicResourceRepository resourceRepository, Resource resource) {
            return new Argument(resourceRepository, resource);
        }
        
    };
    
    public Argument() {
        super(IArgument.TYPE_ID);
    }
    
    public Argument(IDynamicResourceRepository resourceRepository, Resource resource) {
        super(resourceRepository, resource, IArgument.TYPE_ID);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String selectName() {
        return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
    }
    
    public void setName(String value) {
        _setSingleAttribute(CorePackage.NamedResource_name, value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IArgumentType selectType() {
        return _getSingle(IArgumentType.class, DependencyPackage.Argument_type);
    }
    
    public Argument setType(IArgumentType value) {
        _setSingle(DependencyPackage.Argument_type, value);
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public Argument setTypeOf(IClass value) {
        _setSingle(CorePackage.Resource_typeOf, value);
        return this;
    }
    
    /**
     * Hands the visitor the three properties in a fixed order: name as a String attribute, then
     * type and typeOf as single resource references.
     */
    @Override
    public void accept(DynamicResource.IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptSingle(IArgumentType.class, DependencyPackage.Argument_type, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    /**
     * Reverse lookup: searches the argument type's own repository for Arguments whose type
     * property refers to the given resource, returning them as a list because one argument type
     * can be shared by several arguments.
     */
    public static List<IArgument> selectToMeType(IArgumentType resource) {
        return _getToMeList(resource.getRepository(), IArgument.class, DependencyPackage.Argument_type, resource.getResource());
    }
    
}
