/*
 * A named resource that describes a language's highlighting rules: lists of keyword styles, string
 * styles, single-line comments and multi-line comments, each styled on its own.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

public interface ILanguage extends INamedResource {

	final static INode TYPE_ID = new Resource("84accfab-b4f2-11e3-9623-51637987245f");

	List<? extends IKeywordStyle> selectKeywordStyle();

	List<? extends IStringStyle> selectStringStyle();

	List<? extends ISingleLineComment> selectSingleLineComment();

	List<? extends IMultiLineComment> selectMultiLineComment();
}
