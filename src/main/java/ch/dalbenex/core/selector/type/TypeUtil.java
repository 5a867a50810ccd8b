package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.token.TokenPackage;
import ch.dalbenex.core.set.IStatementSet;

import javax.annotation.CheckForNull;

/**
 * Reads the type ids out of the type model ({@link TypePackage}) and the selector tokens ({@link TokenPackage}).
 */
public final class TypeUtil {

	private TypeUtil() {
	}

	@CheckForNull
	public static INode selectClassTypeId(final IReadJobExecutor executor, final INode classType) {
		return Select.objectForRelationOrNull(executor, TypePackage.ClassType_classRef, classType);
	}

	@CheckForNull
	public static INode selectLiteralTypeId(final IReadJobExecutor executor, final INode literalType) {
		return Select.objectForRelationOrNull(executor, TypePackage.LiteralType_literalRef, literalType);
	}

	/**
	 * @return the class or literal the list type refers to directly
	 */
	@CheckForNull
	public static INode selectListTypeId(final IReadJobExecutor executor, final INode listType) {
		return Select.objectForRelationOrNull(executor, TypePackage.ListType_innerTypeRef, listType);
	}

	@CheckForNull
	public static INode selectFunctionContextTypeId(final IReadJobExecutor executor, final INode functionContext) {
		return Select.objectForRelationOrNull(executor, TypePackage.FunctionContext_typeRef, functionContext);
	}

	/**
	 * A generic context type has no property of its own: it refers to the function context it is declared in (its
	 * nearest owner which is a function context). The id of the type variable is that function context.
	 */
	@CheckForNull
	public static INode selectContextTypeId(final IReadJobExecutor executor, final INode genericContextType) {
		INode current = Select.ownerOrNull(executor, genericContextType);
		while (current != null) {
			if (Select.isTypeOf(executor, current, TypePackage.FunctionContext)) {
				return current;
			}
			current = Select.ownerOrNull(executor, current);
		}
		return null;
	}

	/**
	 * @see #selectContextTypeId(IReadJobExecutor, INode)
	 */
	@CheckForNull
	public static INode selectContextListTypeId(final IReadJobExecutor executor, final INode genericContextListType) {
		return selectContextTypeId(executor, genericContextListType);
	}

	/**
	 * @param typeVariableId the type variable id, which is the declaring function context
	 */
	@CheckForNull
	public static INode selectTypeVariableUpperBoundId(final IReadJobExecutor executor, final INode typeVariableId) {
		return selectFunctionContextTypeId(executor, typeVariableId);
	}

	/**
	 * @return the id a type of the type model refers to, depending on its meta type
	 */
	@CheckForNull
	public static INode selectTypeId(final IReadJobExecutor executor, final INode type) {
		if (Select.isTypeOf(executor, type, TypePackage.LiteralType)) {
			return selectLiteralTypeId(executor, type);
		}
		if (Select.isTypeOf(executor, type, TypePackage.ClassType)) {
			return selectClassTypeId(executor, type);
		}
		if (Select.isTypeOf(executor, type, TypePackage.RangeType)) {
			return Select.objectForRelationOrNull(executor, TypePackage.RangeType_rangeRef, type);
		}
		if (Select.isTypeOf(executor, type, TypePackage.ListType)) {
			return selectListTypeId(executor, type);
		}
		if (Select.isTypeOf(executor, type, TypePackage.GenericContextType)) {
			return selectContextTypeId(executor, type);
		}
		if (Select.isTypeOf(executor, type, TypePackage.GenericContextListType)) {
			return selectContextListTypeId(executor, type);
		}
		return null;
	}

	/**
	 * Returns the type the property token at {@code tokenIndex} of a selector token applies to: the range of the
	 * previous property token, or the type of the instance token of the selector token for the first one.
	 *
	 * @param tokenStatements the statements (selectorToken, SelectorToken_propertyToken, propertyToken)
	 */
	@CheckForNull
	public static INode getSelectorType(final IReadJobExecutor executor, final INode selectorToken, final IStatementSet tokenStatements, final int tokenIndex) {
		if (tokenIndex < 0) {
			return null;
		}
		if (tokenIndex == 0) {
			final INode instanceToken = Select.objectForRelationOrNull(executor, TokenPackage.InstanceReference_instance, selectorToken);
			return instanceToken == null ? null : getInstanceTokenType(executor, instanceToken);
		}
		return getPropertyTokenRange(executor, tokenStatements.asUnmodifiableList().get(tokenIndex - 1).object());
	}

	@CheckForNull
	private static INode getInstanceTokenType(final IReadJobExecutor executor, final INode token) {
		if (Select.isTypeOf(executor, token, TokenPackage.ClassToken)) {
			return Select.objectForRelationOrNull(executor, TokenPackage.ClassToken_classRef, token);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.LiteralToken)) {
			return Select.objectForRelationOrNull(executor, TokenPackage.LiteralToken_literalRef, token);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.RangeToken)) {
			return Select.objectForRelationOrNull(executor, TokenPackage.RangeToken_rangeRef, token);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.ResourceToken)) {
			final INode resource = Select.objectForRelationOrNull(executor, TokenPackage.ResourceToken_resourceRef, token);
			return resource == null ? null : Select.shallowType(executor, resource);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.ListToken)) {
			final INode inner = Select.objectForRelationOrNull(executor, TokenPackage.ListToken_innerToken, token);
			return inner == null ? null : getInstanceTokenType(executor, inner);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.CastToken)) {
			final INode target = Select.objectForRelationOrNull(executor, TokenPackage.CastToken_targetTypeToken, token);
			return target == null ? null : getInstanceTokenType(executor, target);
		}
		if (Select.isTypeOf(executor, token, TokenPackage.SelectorToken)) {
			final IStatementSet statements = Select.statementsForRelation(executor, TokenPackage.SelectorToken_propertyToken, token);
			return getSelectorType(executor, token, statements, statements.size());
		}
		return null;
	}

	@CheckForNull
	private static INode getPropertyTokenRange(final IReadJobExecutor executor, final INode propertyToken) {
		if (Select.isTypeOf(executor, propertyToken, TokenPackage.ToMeRelationToken)) {
			final INode relation = Select.objectForRelationOrNull(executor, TokenPackage.ToMeRelationToken_relationRef, propertyToken);
			return relation == null ? null : Select.ownerOrNull(executor, relation);
		}
		if (Select.isTypeOf(executor, propertyToken, TokenPackage.AttributeToken)) {
			final INode attribute = Select.objectForRelationOrNull(executor, TokenPackage.AttributeToken_attributeRef, propertyToken);
			return attribute == null ? null : Select.objectForRelationOrNull(executor, CorePackage.Attribute_range, attribute);
		}
		INode relation = Select.objectForRelationOrNull(executor, TokenPackage.RelationToken_relationRef, propertyToken);
		if (relation == null) {
			relation = Select.objectForRelationOrNull(executor, TokenPackage.PropertyToken_propertyRef, propertyToken);
		}
		return relation == null ? null : Select.objectForRelationOrNull(executor, CorePackage.Relation_range, relation);
	}
}
