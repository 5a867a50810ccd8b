/*
 * Configures the shared selector-aspect validation for text selectors with the text selector's
 * selector relation and the text selector interface's base-class relation.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.selector.element.ElementPackage;

public class TextSelectorAspectValidationAspectImpl extends AbstractSelectorAspectValidationAspectImpl {

   public TextSelectorAspectValidationAspectImpl() {
      super(ElementPackage.TextSelectorAspectImplementation_selector, CorePackage.TextSelectorAspectInterface_baseclass);
   }

}
