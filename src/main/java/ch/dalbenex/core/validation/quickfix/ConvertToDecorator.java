/*
 * Quick fix that turns a class into a decorator. It makes the class extend Decorator, replacing an
 * existing extends of NamedResource if present, and gives it an owned UseRelation property that
 * specializes Decorator_target with the selector's range. create builds the inner
 * AddOrModifyExtends, whose title and edit context this fix reuses, and returns null when the
 * class has no modifiable main package. The inner fix's enablement is never checked; only this
 * fix's apply checks one.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class ConvertToDecorator extends AbstractQuickFix {

	private final PackagedResource fNonDecoratingResource;

	private final AddExtends fAddExtends;

	private final INode fSelectorTargetRange;

	protected ConvertToDecorator(
			PackagedResource nonDecoratingResource,
			AddExtends addExtends,
			INode selectorTargetRange,
			IInconsistencyEnablement enablement) {
		super(addExtends.getTitle(), "Changes a resource to be a decorator.", enablement);
		fNonDecoratingResource = nonDecoratingResource;
		fAddExtends = addExtends;
		fSelectorTargetRange = selectorTargetRange;
	}

	@CheckForNull
	public static ConvertToDecorator create(
			IReadJobExecutor readJobExecutor,
			INode nonDecoratingClass,
			INode selectorTargetRange,
			IInconsistencyEnablement enablement) {
		final Package mainPackage = Select.mainPackage(readJobExecutor, nonDecoratingClass);
		if (mainPackage == null) {
			return null;
		}
		if (!mainPackage.getScope().isModifiable()) {
			return null;
		}
		final PackagedResource extendingPackagedResource = new PackagedResource(mainPackage, nonDecoratingClass);
		final PackagedResource extendedPackagedResource = Select.asPackagedResource(readJobExecutor, CorePackage.Decorator);
		final PackagedResource extendedPackagedResourceToReplace = Select.asPackagedResource(readJobExecutor, CorePackage.NamedResource);
		return new ConvertToDecorator(
				extendingPackagedResource,
				new AddOrModifyExtends(
						readJobExecutor,
						extendingPackagedResource,
						extendedPackagedResource,
						extendedPackagedResourceToReplace,
						enablement),
				selectorTargetRange,
				enablement);
	}

	@Override
	protected IEditContext getEditContext() {
		return fAddExtends.getEditContext();
	}

	@Override
	protected void doApply(IModifiable modifiable) {
		// Calls the inner fix's doApply directly, inside this fix's job, so the extends change and
		// the new property land in one write job.
		fAddExtends.doApply(modifiable);

		final Package pkg = fNonDecoratingResource.getPackage();
		// A fresh UseRelation resource created without defaults; the following statements make it
		// an owned property of the class and derive it from Decorator_target.
		final Resource subRelation = Update.createResourceNoDefaults(modifiable, pkg, CorePackage.UseRelation);
		Update.createStatement(modifiable, pkg,
				fNonDecoratingResource.getResource(),
				CorePackage.Class_property,
				subRelation,
				Relationship.OWN);
		Update.createStatement(modifiable, pkg,
				subRelation,
				CorePackage.UseRelation_extends,
				CorePackage.Decorator_target);

		Update.createStatement(modifiable, pkg,
				subRelation,
				CorePackage.UseRelation_range,
				fSelectorTargetRange);

		final String subRelationName = getSubRelationName(modifiable);
		Update.createStatement(modifiable, pkg,
				subRelation,
				CorePackage.NamedResource_name,
				LiteralUtil.create(subRelationName));

		// Subject and object cardinalities are copied only when Decorator_target declares them.
		copyCardinalityFromDecoratorTarget(modifiable, pkg,	subRelation, CorePackage.Property_subjectCardinality);
		copyCardinalityFromDecoratorTarget(modifiable, pkg,	subRelation, CorePackage.Relation_objectCardinality);
	}

	/**
	 * A named range gives its simple name with a lowercase first letter, so a range named Engine
	 * yields engine; an unnamed range falls back to Decorator_target's simple name.
	 */
	private String getSubRelationName(IModifiable modifiable) {
		if (Select.hasName(modifiable, fSelectorTargetRange)) {
			return StringUtil.toFirstLower(Select.simpleName(modifiable, fSelectorTargetRange));
		}
		return Select.simpleName(modifiable, CorePackage.Decorator_target);
	}

	private static void copyCardinalityFromDecoratorTarget(
			IModifiable modifiable,
			Package pkg,
			Resource subRelation,
			Resource cardinalityRelation) {
		// Reads the cardinality that Decorator_target has for the given relation; null means none
		// is set, and nothing is written.
		final INode cardinality = Select.objectForRelationOrNull(modifiable, cardinalityRelation, CorePackage.Decorator_target);
		if (cardinality != null) {
			Update.createStatement(modifiable, pkg, subRelation, cardinalityRelation, cardinality);
		}
	}

}
