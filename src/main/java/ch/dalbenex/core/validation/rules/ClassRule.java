/*
 * Checks that a concrete class does not leave an abstract property unoverridden. It walks the
 * properties allowed for the class and reports the first one whose modifier is abstract and that
 * the class does not list as its own property. Abstract classes are skipped.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleResourceInconsistency;

import java.util.List;

public class ClassRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {

	/**
	 * Format arguments in order: the property's type name, the property name, then the type name
	 * again.
	 */
	private static final String PROPERTY_IS_ABSTRACT = "The abstract super-%s '%s' is not overwritten by any sub-%s";

	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {

		IReadJobExecutor executor = context.getReadJobExecutor();
		INode class_ = context.getResource();

		// Abstract classes may keep abstract properties, so they are never checked.
		if (Select.isAbstractClass(executor, class_)) {
			return;
		}

		for (INode property : Select.allowedPropertiesOfType(executor, class_)) {

			// The property counts as overridden only if the class itself links it through
			// Class_property; an abstract property reached any other way is a violation.
			if (CorePackage.InheritanceModifier_Abstract.equals(Select.objectForRelationOrNull(executor, CorePackage.Extendable_modifier, property)) &&
				!Select.objectsForRelation(executor, CorePackage.Class_property, class_).contains(property)) {

				// The type name comes from the property's shallow type and fills both type slots
				// of the message.
				String propertyTypeName= Select.simpleName(executor, Select.shallowType(executor, property));

				inconsistencyList.add(new SingleResourceInconsistency(context.getPackage(), class_, IResourceInconsistency.NodeRole.Subject,

					String.format(PROPERTY_IS_ABSTRACT, propertyTypeName, Select.simpleName(executor, property), propertyTypeName)));
				// only the first abstract property is reported
				return;
			}
		}
	}
}
