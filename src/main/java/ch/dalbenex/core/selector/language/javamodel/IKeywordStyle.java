/*
 * A styled element holding a list of keyword strings that share one syntax style.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

import java.util.List;

public interface IKeywordStyle extends IStyledElement {

	final static INode TYPE_ID = new Resource("6309d0cf-ad9a-11de-8a95-a3426dd7e181");

	List<String> selectKeyword();
}
