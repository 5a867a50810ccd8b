/*
 * Computes the type a selector token yields by double dispatch: each token kind resolves its
 * identifier, cast target, inner token or function return type through the type system. When the
 * visitor is not for the last token, the result is widened to a list type if the instance token or
 * an earlier property token yields a list. Function return types that are type variables are
 * resolved by a nested visitor, which re-enters this visitor on the function's instance token.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.token.ICastToken;
import ch.dalbenex.core.selector.token.IClassToken;
import ch.dalbenex.core.selector.token.IFunctionToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IInstanceTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IListToken;
import ch.dalbenex.core.selector.token.ILiteralToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IRangeToken;
import ch.dalbenex.core.selector.token.IResourceToken;
import ch.dalbenex.core.selector.token.ISelectorToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * This class deduces the resulting type of a {@link IInstanceToken}.
 * 
 * It can deduce the type for the last token in a list of tokens (e.g. {@link ISelectorToken},
 * {@link IListToken}, etc.) or for an intermediate token. For an intermediate token, the type becomes a list type
 * if a preceding token yields a list type.
 * 
 */
public class TypeFromInstanceTokenVisitor implements IInstanceTokenTypeVisitor<IType> {

	public final ITypeSystem fTypeSystem;
	/**
	 * When true, each visit returns the token's own type without widening it to a list because of
	 * preceding tokens.
	 */
	public final boolean fLastTokenType;

	public TypeFromInstanceTokenVisitor(final ITypeSystem typeSystem, final boolean lastTokenType) {
		fTypeSystem = typeSystem;
		fLastTokenType = lastTokenType;
	}

	/**
	 * Turns a function's declared return type into a concrete type: concrete types pass through
	 * unchanged, while type variables are bound from the type of the given instance token.
	 */
	public final class ResolveTypeVariableVisitor implements ITypeOrTypeVariableParamVisitor<IInstanceToken, IType> {

		@Override
		public IType visit(final IRangeType rangeType, final IInstanceToken instanceToken) {
			return rangeType;
		}

		@Override
		public IType visit(final IClassType classType, final IInstanceToken instanceToken) {
			return classType;
		}

		@Override
		public IType visit(final ILiteralType literalType, final IInstanceToken instanceToken) {
			return literalType;
		}

		@Override
		public IType visit(final IListType listType, final IInstanceToken instanceToken) {
			return listType;
		}

		@Override
		public IType visit(final ISimpleTypeVariable simpleTypeVariable, final IInstanceToken instanceToken) {
			// A simple variable takes the flattened form SelectorUtil gives for the instance's
			// type, which is computed by running the outer visitor on the instance token.
			return SelectorUtil.getFlatType(getOuterType(instanceToken));
		}

		@Override
		public IType visit(final IListTypeVariable listTypeVariable, final IInstanceToken instanceToken) {
			// A list variable takes the instance's type in list form.
			return SelectorUtil.asListType(getOuterType(instanceToken));
		}

		private IType getOuterType(final IInstanceToken instanceToken) {
			return instanceToken.accept(TypeFromInstanceTokenVisitor.this);
		}

	}

	/**
	 * Shared by all function visits; it keeps no state of its own and reads the outer visitor's
	 * settings through getOuterType.
	 */
	public final ResolveTypeVariableVisitor fResolveTypeVariableVisitor = new ResolveTypeVariableVisitor();

	/**
	 * Returns null if either input is null. Otherwise it keeps the target type when that type is
	 * already a list or fLastTokenType is set, and wraps it in a list type only if the instance
	 * token's own type is a list; e.g. a cast to B whose instance yields a list type gives a list
	 * of B when fLastTokenType is false.
	 */
	@CheckForNull
	private IType toInvocationResult(@CheckForNull final IType typeFromTarget, final @CheckForNull IInstanceToken instanceToken) {
		if (instanceToken == null || typeFromTarget == null) {
			return null;
		}
		if (fLastTokenType || typeFromTarget instanceof IListType) {
			return typeFromTarget;
		}
		final IType typeFromInstance = SelectorUtil.getTypeFromToken(fTypeSystem, instanceToken);
		if (typeFromInstance instanceof IListType) {
			return (IListType) fTypeSystem.resolveListType(typeFromTarget);
		}
		return typeFromTarget;
	}

	@Override
	@Nullable
	public IType visit(final ICastToken castToken) {
		final ITypeToken targetTypeToken = castToken.getTargetTypeToken();
		// A cast without a target type yields no type.
		if (targetTypeToken == null) {
			return null;
		}
		final IType typeFromTarget = SelectorUtil.getTypeFromToken(fTypeSystem, targetTypeToken);
		return toInvocationResult(typeFromTarget, castToken.getInstance());
	}

	@Override
	public IType visit(final IResourceToken resourceToken) {
		final INode id = SelectorUtil.getId(resourceToken);
		if (id == null) {
			return null;
		}
		// Resource tokens take the type the resolved resource declares; no list widening is
		// applied here.
		return fTypeSystem.resolveResource(id).getType();
	}

	@Override
	@Nullable
	public IType visit(final IRangeToken rangeToken) {
		final INode id = SelectorUtil.getId(rangeToken);
		if (id == null) {
			return null;
		}
		return fTypeSystem.resolveRangeType(id);
	}

	@Override
	@Nullable
	public IType visit(final IClassToken classToken) {
		final INode id = SelectorUtil.getId(classToken);
		if (id == null) {
			return null;
		}
		return fTypeSystem.resolveClassType(id);
	}

	@Override
	@Nullable
	public IType visit(final ILiteralToken literalToken) {
		final INode id = SelectorUtil.getId(literalToken);
		if (id == null) {
			return null;
		}
		return fTypeSystem.resolveLiteralType(id);
	}

	@Override
	@Nullable
	public IType visit(final IListToken listToken) {
		final IInstanceToken innerToken = listToken.getInnerToken();
		if (innerToken == null) {
			return null;
		}
		final IType typeFromToken = SelectorUtil.getTypeFromToken(fTypeSystem, innerToken);
		if (typeFromToken == null) {
			return null;
		}
		// A list token's type is always the list form of its inner token's type, whatever
		// fLastTokenType is.
		return (IListType) fTypeSystem.resolveListType(typeFromToken);
	}

	@Override
	@Nullable
	public IType visit(final IFunctionToken functionToken) {
		final IFunction function = SelectorUtil.getFunction(fTypeSystem, functionToken);
		if (function == null) {
			return null;
		}
		final ITypeOrTypeVariable returnTypeOrTypeReference = function.getReturnType();
		final IInstanceToken instanceToken = functionToken.getInstance();
		// The instance is needed both to bind type variables in the return type and for list
		// widening, so a function without one yields null.
		if (instanceToken == null) {
			return null;
		}
		final IType returnType = resolveTypeVariable(returnTypeOrTypeReference, instanceToken);
		return toInvocationResult(returnType, instanceToken);
	}

	private IType resolveTypeVariable(final ITypeOrTypeVariable type, final IInstanceToken instanceToken) {
		return type.accept(fResolveTypeVariableVisitor, instanceToken);
	}

	@Override
	@Nullable
	public IType visit(final ISelectorToken selectorToken) {
		// The selector's type is decided by its last property; an empty property list gives null.
		final IPropertyToken lastPropertyToken = CollectionUtil.lastOrNull(selectorToken.getPropertyTokens());
		if (lastPropertyToken == null) {
			return null;
		}
		final IType resultType = SelectorUtil.getTypeFromPropertyToken(fTypeSystem, lastPropertyToken);
		// A list-typed last property is returned as is, even when the selector has no instance.
		if (resultType instanceof IListType) {
			return resultType;
		}
		final IInstanceToken instance = selectorToken.getInstance();
		// A missing instance yields null before fLastTokenType is considered.
		if (instance == null) {
			return null;
		}
		// Starts the backward scan at the second-to-last property: with properties a, b, c the
		// size is 3, so b at index 1 is checked first, then a, then the instance token.
		final int nextIndex = selectorToken.getPropertyTokens().size() - 2;
		return toInvocationResult(resultType, instance, selectorToken.getPropertyTokens(), nextIndex);
	}

	@CheckForNull
	private IType toInvocationResult(@CheckForNull final IType resultType, final IInstanceToken instance, final List<? extends IPropertyToken> propertyTokens,
			final int nextIndex) {
		// With fLastTokenType set, the last property's own type is returned unchanged; a null
		// result stays null.
		if (fLastTokenType || resultType == null) {
			return resultType;
		}
		// No property before the last was a list, so the instance token decides the widening.
		if (nextIndex < 0) {
			return toInvocationResult(resultType, instance);
		}
		final IType previousResult = SelectorUtil.getTypeFromPropertyToken(fTypeSystem, propertyTokens.get(nextIndex));
		if (previousResult == null) {
			return null;
		}
		// The first list-typed property found turns the result into a list. A property with no
		// resolvable type stops the scan with null.
		if (previousResult instanceof IListType) {
			return (IListType) fTypeSystem.resolveListType(resultType);
		} else {
			return toInvocationResult(resultType, instance, propertyTokens, nextIndex - 1);
		}
	}

}
