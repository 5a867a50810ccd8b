/*
 * Links a new instance of an EnumValue subclass that has no owner to its class as an Enum_value.
 * If the instance was created in another package, it is first moved into the class's main package.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.Assert;

public class EnumValueInitializationAspect extends AbstractInitializationAspect {

	@Override
	public void initialize(IModifiable modifiable, INode clazz, ch.dalbenex.core.Package pkg, INode newInstance) {
		if (!Select.isSubclass(modifiable, clazz, CorePackage.EnumValue)) {
			return;
		}
		ch.dalbenex.core.Package clazzPkg = Select.mainPackage(modifiable, clazz);
		Assert.assertNotNull(clazzPkg);
		// Instances that already have an owner keep their place and get no Enum_value statement.
		if (Select.ownerOrNull(modifiable, newInstance) != null) {
			return;
		}
		if (!pkg.equals(clazzPkg)) {
			Update.moveResource(modifiable, newInstance, pkg, clazzPkg);
		}
		Update.createStatement(modifiable, clazzPkg, clazz, CorePackage.Enum_value, newInstance);
	}
}
