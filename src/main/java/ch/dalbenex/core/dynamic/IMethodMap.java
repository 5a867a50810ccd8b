/*
 * Declares a lookup from a Java class and an attribute node to the matching setter method, or null
 * when none is found.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;

import java.lang.reflect.Method;

import javax.annotation.CheckForNull;

@Deprecated
public interface IMethodMap {
	@CheckForNull
	public Method getSetterForAttribute(Class<?> typeClass, INode attribute);
}
