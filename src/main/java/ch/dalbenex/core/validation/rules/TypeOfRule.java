/*
 * Reports a resource whose type is an abstract class unless the resource itself carries the
 * abstract inheritance modifier. The report is a TypeInvalid inconsistency that carries the
 * resource's typeOf statements and a message naming the type.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.TypeInvalid;

import java.util.List;

/**
 * Validation Rule for type-of relations.
 */
public class TypeOfRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
	
	public static final String IS_ABSTRACT = " is abstract";
    public static final String TYPE_MISSING = "The resource's type is not specified";
    /**
     * Shared instance; the rule keeps no state between calls.
     */
    public static final TypeOfRule INSTANCE = new TypeOfRule();
    
	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
	    INode type = context.getType();
	    IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
	    INode resource = context.getResource();
		
		// Only abstract types are checked; concrete types add nothing.
		if (Select.isAbstractClass(readJobExecutor, type)) {
		    if (!isAbstract(readJobExecutor, resource)) {
		        // Message is the type's simple name followed by IS_ABSTRACT.
		        inconsistencyList.add(new TypeInvalid(context.getPackage(), resource, typeOfStatements(context), nameOf(context, type) + IS_ABSTRACT));
		        return;
	        }
		}
	}

    /**
     * True only when the node has an Extendable_modifier statement whose object is
     * InheritanceModifier_Abstract; any other modifier value counts as not abstract.
     */
    public static boolean isAbstract(IReadJobExecutor executor,
		INode node) {
		if (Select.statementOrNull(executor, node,
                CorePackage.Extendable_modifier,
                CorePackage.InheritanceModifier_Abstract) != null) {
		    return true;
		}
		return false;
	}
	
	private static String nameOf(ValidationContext context, INode node) {
	    return Select.simpleName(context.getReadJobExecutor(), node);
	}
	
	private static IStatementSet typeOfStatements(ValidationContext context) {
		return Select.statementsForRelation(
			context.getReadJobExecutor(), CorePackage.Resource_typeOf, context.getResource());
	}
}
