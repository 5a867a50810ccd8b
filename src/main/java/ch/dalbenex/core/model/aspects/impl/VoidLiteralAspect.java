/*
 * Describes a literal kind that carries no value: getValue always returns null with type Void,
 * multiline text is refused, and validation accepts only the empty string.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class VoidLiteralAspect extends AbstractStatelessAspectImpl implements ILiteralAspect {

	public static final VoidLiteralAspect INSTANCE = new VoidLiteralAspect();

	@Override
	public boolean allowMultiline() {
		return false;
	}

	@Override
   public Class<Void> getValueType() {
		return Void.class;
	}

   @Override
   @CheckForNull
   public Void getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
		return null;
	}

   @Override
   @CheckForNull
   public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
		// A null value is not equal to "", so it also gets the error message.
		if ("".equals(value)) {
			return null;
		}
		return "Void literal may not contain content";
	}

}
