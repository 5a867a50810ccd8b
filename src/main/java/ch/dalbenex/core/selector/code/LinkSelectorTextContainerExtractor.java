/*
 * Singleton adapter that lets SelectorParser read a link selector's text containers, which are
 * simply the selector's children.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.ITextContainer;

public class LinkSelectorTextContainerExtractor implements SelectorParser.ITextContainerExtractor<ILinkSelector> {
  
  public static final SelectorParser.ITextContainerExtractor<ILinkSelector> INSTANCE = new LinkSelectorTextContainerExtractor();
  
  private LinkSelectorTextContainerExtractor(){
    // Singleton.
  }

  /**
   * Returns the children as given, with no copying or filtering.
   */
  @Override
  public Iterable<? extends ITextContainer> getTextContainers(ILinkSelector object) {
    return object.getChildren();
  }
  
}
