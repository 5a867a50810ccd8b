/*
 * Dummy literal handling for values typed as Object. It reads no value and no Java construction
 * expression, returning null for both, allows multiline text, and returns null from isValid for
 * every string. Only create does work, turning a value into a literal from its string form.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.model.aspects.impl.IGenericLiteralAspect;
import ch.dalbenex.core.scope.IResourceScope;

public class DummyLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<Object> {

	@Override
	public Class<Object> getValueType() {
		return Object.class;
	}

	@Override
	public Object getValue(IReadJobExecutor readJobExecutor, IResourceScope scope, INode object) {
		return null;
	}

	@Override
	public boolean allowMultiline() {
		return true;
	}

	@Override
	public String isValid(IReadJobExecutor readJobExecutor, IResourceScope scope, String literalAsString) {
		return null;
	}

	@Override
	public Literal create(Object val) {
		// String.valueOf turns a null value into the text "null" rather than throwing, so create
		// never fails on null.
		return new Literal(String.valueOf(val));
	}

	@Override
	public String getJavaConstructionExpression(IReadJobExecutor readJobExecutor, IResourceScope scope, INode object) {
		return null;
	}

}
