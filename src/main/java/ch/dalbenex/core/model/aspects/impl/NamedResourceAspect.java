package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;

/**
 * Name aspect of NamedResource: the simple name is the value of the name attribute.
 */
public class NamedResourceAspect extends AbstractNameByAttributeAspect {

	public NamedResourceAspect() {
		super(CorePackage.NamedResource_name);
	}
}
