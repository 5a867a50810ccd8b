/*
 * Type in the selector type system that exposes its attributes, functions and relations as
 * immutable lists and double-dispatches to plain or parameterised type visitors.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.util.collection.immutable.IImmutableList;

import javax.annotation.CheckForNull;

/**
 * A type. Its sub types are ISimpleType and IListType.
 */
public interface IType extends ITypeOrTypeVariable {

    /**
     * The name of the type.
     */
    public String getName();

    public String getFullName();

    public IImmutableList<IAttribute> getAttributes();

    public IImmutableList<IFunction> getFunctions();

    public @CheckForNull IFunction getFunction(INode name);

    public IImmutableList<IRelation> getRelations();

    public IImmutableList<IRelation> getToMeRelations();

    <R> R accept(ITypeVisitor<R> visitor);

    <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param);


    boolean exists();

    boolean exists(IReadJobExecutor system);

    boolean canCreateFunctions();

    public String getNameSpace();

    @CheckForNull
    public OwnerInfo getOwnerInfo();

    /**
     * Resolves a Java class for the given stereotype and throws the checked ClassNotFoundException
     * when that class cannot be loaded.
     */
    Class<?> getJavaClass(ITypeSystem.StereoType stereoType) throws ClassNotFoundException;
}
