/*
 * Treats literals as UUIDs in their standard hyphenated text form. It checks text, parses literal
 * nodes into UUID values, turns a UUID back into a literal, and emits a Java expression that
 * rebuilds the value.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.util.LiteralUtil;

import java.util.UUID;

public class GuidLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<UUID> {

	@Override
	public boolean allowMultiline() {
		return false;
	}

	@Override
	public String isValid(IReadJobExecutor executor, IResourceScope scope, String value) {
		try {
			UUID.fromString(value);
			// Null means valid; otherwise the parser's exception message is returned as the error.
			return null;
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
	}

	@Override
	public Class<UUID> getValueType() {
		return UUID.class;
	}

	@Override
	public UUID getValue(IReadJobExecutor executor, IResourceScope scope, INode value) {
		try {
			String stringValue = LiteralUtil.getStringValue(value);
			if (stringValue == null) return null;
			return UUID.fromString(stringValue);
		} catch (IllegalArgumentException e) {
			// A missing or malformed value yields null instead of an exception.
			return null;
		}
	}

	@Override
	public Literal create(UUID node) {
		return new Literal(node.toString());
	}

	@Override
	public String getJavaConstructionExpression(IReadJobExecutor executor, IResourceScope scope, INode value) {
		String stringValue = LiteralUtil.getStringValue(value);
		if (stringValue == null) return null;
		// Emits source such as java.util.UUID.fromString("<literal text>").
		return new StringBuilder()
				.append("java.util.UUID.fromString(\"")
				.append(stringValue)
				.append("\")")
				.toString();
	}

}
