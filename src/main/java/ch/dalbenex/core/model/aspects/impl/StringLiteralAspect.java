package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class StringLiteralAspect extends AbstractStatelessAspectImpl
		implements IGenericLiteralAspect<String> {

	static public final StringLiteralAspect INSTANCE = new StringLiteralAspect();

	@Override
	public boolean allowMultiline() {
		return false;
	}

	@Override
	@CheckForNull
	public String isValid(IReadJobExecutor readJobExecutor, IResourceScope instanceScope, String value) {
		// Either a line feed or a carriage return is enough to reject, so both "a\nb" and "a\r\nb"
		// fail, consistent with allowMultiline returning false. A null return means the value is
		// valid, and a non-null return is the error message.
		if (value.contains("\n") || value.contains("\r")) {
			return "line breaks not allowed in StringLiteral";
		} else {
			return null;
		}
	}

	@Override
	public Literal create(String value) {
		return new Literal(value);
	}

	@Override
	public Class<String> getValueType() {
		return String.class;
	}

	@Override
	@CheckForNull
	public String getValue(IReadJobExecutor readJobExecutor, IResourceScope instanceScope, INode value) {
		// The executor and scope are ignored; the value comes straight from the node through the
		// static getValue.
		return getValue(value);
	}

	@Override
	@CheckForNull
	public String getJavaConstructionExpression(IReadJobExecutor readJobExecutor, IResourceScope instanceScope, INode value) {
		// A node that is not a Literal yields null, which is passed on unchanged. For the value
		// abc the result is the text "abc" with the quotes included, and the content is escaped by
		// StringUtil.
		String stringValue = getValue(readJobExecutor, instanceScope, value);
		if (stringValue == null) {
			return null;
		}
		return new StringBuilder()
				.append('"')
				.append(StringUtil.encodeStringForJava(stringValue))
				.append('"')
				.toString();
	}

	@CheckForNull
	public static String getValue(INode literal) {
		// A null node also fails the instanceof test, so both null and non-Literal nodes return
		// null instead of throwing.
		if (!(literal instanceof Literal)) {
			return null;
		}
		return ((Literal) literal).getValue();
	}

}
