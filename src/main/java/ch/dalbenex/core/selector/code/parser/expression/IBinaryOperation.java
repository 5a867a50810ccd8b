/*
 * Contract for a binary operation over resources, with four evaluate overloads covering each mix
 * of single resource and resource list on either side; each returns a list typed by the given
 * result class.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.javamodel.IResource;

import java.util.List;

public interface IBinaryOperation {

    <T extends IResource> List<T> evaluate(List<? extends IResource> resources1, List<? extends IResource> resources2, Class<T> resultClass);

    <T extends IResource> List<T> evaluate(IResource resource1, List<? extends IResource> resources2, Class<T> resultClass);

    <T extends IResource> List<T> evaluate(List<? extends IResource> resources1, IResource resource2, Class<T> resultClass);

    <T extends IResource> List<T> evaluate(IResource resource1, IResource resource2, Class<T> resultClass);

}
