/*
 * Dynamic-resource view of a dependency with a name, two argument lists (argument and
 * checkReadOnly) and a typeOf, each stored as a property keyed by a package constant. The list
 * setters take the whole list and, like setTypeOf, return this for chaining. The static selectToMe
 * methods go the other way, finding the Dependency that refers to a given Argument.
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
public class Dependency extends DynamicResource implements IDependency {
    
    /**
     * Factory that builds Dependency instances, either fresh from TYPE_ID or wrapping an existing
     * resource in a repository.
     */
    public static final IDynamicResource.IFactory<IDependency> FACTORY = new IDynamicResource.IFactory<IDependency>() {
        
        @Override
        public IDependency create() {
            return new Dependency();
        }
        
        @Override
        public IDependency create(IDynamicResourceRepository resourceRepository, Resource resource) {
            return new Dependency(resourceRepository, resource);
        }
        
    };
    
    public Dependency() {
        super(IDependency.TYPE_ID);
    }
    
    public Dependency(IDynamicResourceRepository resourceRepository, Resource resource) {
        super(resourceRepository, resource, IDependency.TYPE_ID);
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
    public List<? extends IArgument> selectArgument() {
        return _getList(IArgument.class, DependencyPackage.Dependency_argument);
    }
    
    public Dependency setArgument(List<? extends IArgument> values) {
        _setList(DependencyPackage.Dependency_argument, values);
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IArgument> selectCheckReadOnly() {
        // checkReadOnly holds Arguments just like argument, but under its own key, so the two
        // lists are stored, visited and reverse-searched separately.
        return _getList(IArgument.class, DependencyPackage.Dependency_checkReadOnly);
    }
    
    public Dependency setCheckReadOnly(List<? extends IArgument> values) {
        _setList(DependencyPackage.Dependency_checkReadOnly, values);
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IClass selectTypeOf() {
        return _getSingle(IClass.class, CorePackage.Resource_typeOf);
    }
    
    public Dependency setTypeOf(IClass value) {
        _setSingle(CorePackage.Resource_typeOf, value);
        return this;
    }
    
    /**
     * Visit order is name, argument list, checkReadOnly list, then typeOf; the lists go through
     * _acceptList rather than _acceptSingle.
     */
    @Override
    public void accept(DynamicResource.IPropertyValueVisitor visitor) {
        _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
        _acceptList(IArgument.class, DependencyPackage.Dependency_argument, visitor);
        _acceptList(IArgument.class, DependencyPackage.Dependency_checkReadOnly, visitor);
        _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
    }
    
    /**
     * Reverse lookup over the argument property that returns a single Dependency, unlike
     * selectToMeCheckReadOnly, which returns a list for the same Argument.
     */
    public static IDependency selectToMeArgument(IArgument resource) {
        return _getToMeSingle(resource.getRepository(), IDependency.class, DependencyPackage.Dependency_argument, resource.getResource());
    }
    
    /**
     * Lists the Dependencies whose checkReadOnly list refers to the argument's resource, searched
     * in the argument's own repository.
     */
    public static List<IDependency> selectToMeCheckReadOnly(IArgument resource) {
        return _getToMeList(resource.getRepository(), IDependency.class, DependencyPackage.Dependency_checkReadOnly, resource.getResource());
    }
    
}
