/*
 * Name aspect configured with CorePackage.Decorator and its Decorator_target reference.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;

public class DecoratorNameAspectImpl extends AbstractReferenceNameAspectImpl {

	public DecoratorNameAspectImpl() {
		super(CorePackage.Decorator, CorePackage.Decorator_target);
	}
}
