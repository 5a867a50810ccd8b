/*
 * Passes two fixed constants, one from ElementPackage and one from CorePackage, to the abstract
 * selector validation and adds no behavior of its own.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.selector.element.ElementPackage;

public class ResourceSelectorAspectValidationAspectImpl
        extends
            AbstractSelectorAspectValidationAspectImpl {

    public ResourceSelectorAspectValidationAspectImpl() {
        super(ElementPackage.ResourceSelectorAspectImplementation_selector,
                CorePackage.ResourceSelectorAspectInterface_baseclass);
    }

}
