/*
 * Quick fix that makes one class extend another by appending a Class_extends statement. create
 * resolves the extending node's main package and returns null when there is none or its scope
 * isn't modifiable. The constructor builds the title from both simple names. When applied, the
 * edit runs in a root resource edit context for the extending class, and the statement is written
 * into that class's package.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.core.update.IModifiable;

import javax.annotation.CheckForNull;

public class AddExtends extends AbstractQuickFix {

	final protected PackagedResource fExtendingClass;
	final protected PackagedResource fExtendedClass;

	public AddExtends(
			IReadJobExecutor readJobExecutor,
			PackagedResource extendingClass,
			PackagedResource extendedClass,
			IInconsistencyEnablement enablement) {
		super(createTitle(readJobExecutor, extendingClass, extendedClass), "Changes a class to extend another class.", enablement);
		fExtendingClass = extendingClass;
		fExtendedClass = extendedClass;
	}

	/**
	 * Returns null rather than a fix when the extending class cannot be edited, so callers must
	 * check before offering it.
	 */
	@CheckForNull
	public static AddExtends create(
			IReadJobExecutor readJobExecutor,
			INode extendingClass,
			INode extendedClass,
			IInconsistencyEnablement enablement) {
		final Package mainPackage = Select.mainPackage(readJobExecutor, extendingClass);
		if (mainPackage == null) {
			return null;
		}
		if (!mainPackage.getScope().isModifiable()) {
			return null;
		}
		final PackagedResource extendingPackagedResource = new PackagedResource(mainPackage, extendingClass);
		final PackagedResource extendedPackagedResource = Select.asPackagedResource(readJobExecutor, extendedClass);
		return new AddExtends(readJobExecutor, extendingPackagedResource, extendedPackagedResource, enablement);
	}

	private static String createTitle(
			IReadJobExecutor readJobExecutor,
			PackagedResource extendingClass,
			PackagedResource extendedClass) {
		final String extendingClassName = Select.simpleName(readJobExecutor, extendingClass.getResource());
		final String extendedClassName = Select.simpleName(readJobExecutor, extendedClass.getResource());
		// For classes with simple names Car and Vehicle this gives "Let Car extend Vehicle."
		return new StringBuilder("Let ").append(extendingClassName).append(" extend ").append(extendedClassName).append(".").toString();
	}

	@Override
	public IEditContext getEditContext() {
		return new RootResourceEditContext(fExtendingClass);
	}

	@Override
	protected void doApply(IModifiable modifiable) {
		final Statement statement =
				new Statement(fExtendingClass.getPackage(),
						fExtendingClass.getResource(),
						CorePackage.Class_extends,
						fExtendedClass.getResource());
		// This only adds a further extends statement; any extends statement the class already has
		// stays untouched.
		modifiable.add(statement, IStatementPosition.AT_END);
	}
}
