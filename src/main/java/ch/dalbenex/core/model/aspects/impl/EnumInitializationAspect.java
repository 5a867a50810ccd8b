/*
 * When a new instance is created, changes the Class_extends statement that Select.statementOrNull
 * finds for it with CorePackage.NamedResource so that it uses CorePackage.EnumValue.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.update.IModifiable;

public class EnumInitializationAspect extends AbstractInitializationAspect {

	@Override
	public void initialize(IModifiable modifiable, INode clazz, ch.dalbenex.core.Package pkg, INode newInstance) {
		Statement subclass = Select.statementOrNull(modifiable, newInstance, CorePackage.Class_extends, CorePackage.NamedResource);
		// Without that statement the instance is left unchanged.
		if (subclass == null) {
			return;
		}
		Update.modify(modifiable, subclass, CorePackage.EnumValue);
	}
}
