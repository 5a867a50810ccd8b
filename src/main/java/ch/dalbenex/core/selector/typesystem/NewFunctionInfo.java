/*
 * Immutable holder for the data needed to create a function: its function space, owner, name,
 * parameter types, return type, and an optional inheritance modifier and language. The parameter
 * list is kept as passed, not copied. Scope and edit context are derived on each call from the
 * function space's package, and both fail through ObjectUtil.checkForNull when the space has no
 * package.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class NewFunctionInfo {

	private final IFunctionSpace fFunctionSpace;
	private final ISimpleType fOwner;
	private final String fName;
	/**
	 * Null when no inheritance modifier is given; exposed through getModifier.
	 */
	private final @CheckForNull INode fInheritanceModifier;
	private final List<? extends ISimpleType> fParameters;
	private final IType fReturnType;
	private final @CheckForNull INode fLanguage;

	public NewFunctionInfo(IFunctionSpace functionSpace, ISimpleType owner, String name,
			@CheckForNull INode inheritanceModifier, List<? extends ISimpleType> parameters, IType returnType,
			@CheckForNull INode language) {
		fFunctionSpace = functionSpace;
		fOwner = owner;
		fName = name;
		fInheritanceModifier = inheritanceModifier;
		fParameters = parameters;
		fReturnType = returnType;
		fLanguage = language;
	}

	public IFunctionSpace getFunctionSpace() {
		return fFunctionSpace;
	}

	public ISimpleType getOwner() {
		return fOwner;
	}

	public String getName() {
		return fName;
	}

	public @CheckForNull INode getModifier() {
		return fInheritanceModifier;
	}

	public List<? extends ISimpleType> getParameters() {
		return fParameters;
	}

	public IType getReturnType() {
		return fReturnType;
	}

	public @CheckForNull INode getLanguage() {
		return fLanguage;
	}

	public IResourceScope getScope() {
		return ObjectUtil.checkForNull(fFunctionSpace.getPackage()).getScope();
	}

	/**
	 * Builds a new edit context on every call, rooted at the function space's id within its
	 * package.
	 */
	public IEditContext getFunctionSpaceEditContext() {
		return new RootResourceEditContext(new PackagedResource(ObjectUtil.checkForNull(fFunctionSpace.getPackage()), fFunctionSpace.getId()));
	}

}
