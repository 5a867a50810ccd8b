package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.dynamic.ITypeMap;
import ch.dalbenex.core.listener.INameChangeListener;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.filter.IFilter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe

public interface ITypeSystem extends IDependencyRunnableExecutor {

    enum StereoType {
        Interface {
            @Override
            public @CheckForNull Class<?> get(ITypeMap typeMap, INode type) {
                return typeMap.getInterfaceForType(type);
            }
        }, Class {
            @Override
            public @CheckForNull Class<?> get(ITypeMap typeMap, INode type) {
                return typeMap.getClassForType(type);
            }
        };

        public abstract @CheckForNull Class<?> get(ITypeMap typeMap, INode type);
    }

    public ILiteralType resolveLiteralType(INode name);

    public IClassType resolveClassType(INode name);

    public IRangeType resolveRangeType(INode name);

    public IResource resolveResource(INode name);

    public ISimpleType resolveSimpleType(INode name);

    public IListTypeOrTypeVariable resolveListType(ITypeOrTypeVariable innerType);

    public ITypeVariable resolveTypeVariable(INode name);

    public IFunctionSpace resolveFunctionSpace(INode name);

    public IAttribute resolveAttribute(INode name);

    public IRelation resolveRelation(INode name);

    public IParameter resolveParameter(INode name);

    public IFunction resolveFunction(INode name);

    public INode adaptFromJava(Object javaValue, ISimpleType type) throws EvaluationException;

    public INode adaptFromJava(Object javaValue, ILiteralType type) throws EvaluationException;

    public INode adaptFromJava(Object javaValue, IClassType type) throws EvaluationException;

    public INode adaptFromJava(Object javaValue, IRangeType type) throws EvaluationException;

    public Object adaptToJava(INode value, ISimpleType type) throws EvaluationException;

    public List<Object> adaptToJava(IFastContainmentList<INode> value, IListType type) throws EvaluationException;

    public Class<?> adaptToJavaType(IType type, StereoType stereoType) throws ClassNotFoundException;

    public Class<?> adaptToJavaType(final INode type, final StereoType stereoType) throws ClassNotFoundException;

    public IImmutableList<ISimpleType> getAllSimpleTypes();

    public IImmutableList<IClassType> getAllClassTypes();

    public IImmutableList<ILiteralType> getAllLiteralTypes();

    public IImmutableList<IFunctionSpace> getAllWritableFunctionSpaces();

    public IFilter<PackagedResource> getResourceFilter();

    public Set<ch.dalbenex.core.Package> getPackages();

    /**
     * This is only noticed, if the type system itself changes. It will not be notified in the case of
     * a change in a type or in a function.
     * This listener must not acquire any lock, execute any computation, and not modify the type system!
     * Otherwise it might become blocked.
     */
    public IListenerHandle addNameChangeListener(INameChangeListener listener);

    public ILiteralType getStringLiteral();

    /**
     * Resolves a simple type by its id.
     * I.e. if the id is dyn://example.org/a/b/XYZ?fragment=qPPqazmhE2fnAahJ
     * then it will return the type that has the name XYZ and is contained in dyn://example.org/a/b.
     *
     * @return the simple type or <code>null</code> if it does not exist
     */
    public @CheckForNull ISimpleType resolveSimpleTypeByFullName(String nodeId);

    public boolean isFalse(IType type, INode element);

    public IDynamicResourceRepository getResourceRepository();

    public IExtensionProvider getExtensionProvider();

}
