/*
 * Names a function context after the type it references through typeRef, using that type's simple
 * name.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.type.TypePackage;

public class FunctionContextNameAspectImpl extends AbstractStatelessAspectImpl implements INameAspect {

	@Override
	public String getSimpleName(IReadJobExecutor readJobExecutor, INode object) {
		INode value = Select.objectForRelationOrNull(readJobExecutor, TypePackage.FunctionContext_typeRef, object);
		// A context without a typeRef is named "?" instead of having no name.
		if (value == null) {
			return "?";
		}
		return Select.simpleName(readJobExecutor, value);
	}

}
