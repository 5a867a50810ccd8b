/*
 * Variant of AddExtends for a class that already extends a given class: it rewrites that statement
 * to point at the new class instead of adding a second one. Otherwise it appends just like
 * AddExtends.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.update.IModifiable;

public class AddOrModifyExtends extends AddExtends {

	final private PackagedResource fExtendedClassToReplace;

	public AddOrModifyExtends(
			IReadJobExecutor readJobExecutor,
			PackagedResource extendingClass,
			PackagedResource extendedClass,
			PackagedResource extendedClassToReplace,
			IInconsistencyEnablement enablement) {
		super(readJobExecutor, extendingClass, extendedClass, enablement);
		fExtendedClassToReplace = extendedClassToReplace;
	}

	@Override
	protected void doApply(IModifiable modifiable) {
		final Statement extendsNamedResource = Select.statementOrNull(modifiable,
				fExtendingClass.getResource(),
				CorePackage.Class_extends,
				fExtendedClassToReplace.getResource());
		// There is no extends statement to the class being replaced, so fall back to appending a
		// new one.
		if (extendsNamedResource == null) {
			super.doApply(modifiable);
			return;
		}
		final Statement replacedExtension = extendsNamedResource.createModificationStatement(fExtendedClass.getResource());
		modifiable.modify(extendsNamedResource, replacedExtension);
	}
}
