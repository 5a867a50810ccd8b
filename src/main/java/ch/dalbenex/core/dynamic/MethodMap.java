/*
 * Finds the public setter on a Java class for a model attribute. The setter name is "set" plus the
 * attribute's simple name with its first letter upper-cased. The parameter type comes from the
 * attribute's range literal, or List when more than one value is allowed. The lookup runs as a
 * read job on the type-model executor.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.character.StringUtil;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.CheckForNull;

@Deprecated
public class MethodMap implements IMethodMap {
	private final IReadJobExecutor fTypeModelExecutor;

	/**
	 * Read job that calls getMethod on the class and then on each superclass until one declares
	 * the setter. Example: attribute "name" with no range looks for setName(String); with a max
	 * cardinality of 2 it looks for setName(List).
	 */
	public static class SelectSetterForAttribute extends ReadJobCheckForNull<Method> {
		private final Class<?> fTypeClass;
		private final INode fAttribute;

		public SelectSetterForAttribute(Class<?> typeClass, INode attribute) {
			super(true);
			fTypeClass = typeClass;
			fAttribute = attribute;
		}

		@Override
		protected Method doExecuteOn(ISelectable select) {
			String attrName = StringUtil.toFirstUpper(Select.simpleName(select, fAttribute));
			Class<?> literalType = getAttributeType(select, fAttribute);
			Class<?> typeClass = fTypeClass;
			// The loop stops at a class with no superclass. For an interface or Object itself,
			// null is returned at once.
			while (typeClass.getSuperclass() != null) {
				try {
					return typeClass.getMethod("set" + attrName, new Class<?>[] { literalType });
				} catch (NoSuchMethodException e) {
				} catch (SecurityException e) {
					// A security failure aborts the lookup instead of moving on to the superclass.
					throw Assert.fail(e);
				}
				typeClass = typeClass.getSuperclass();
			}
			return null;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass()) {
				return false;
			}
			SelectSetterForAttribute other = (SelectSetterForAttribute) obj;
			if (!fAttribute.equals(other.fAttribute))
				return false;
			if (!fTypeClass.equals(other.fTypeClass)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = result * prime + fAttribute.hashCode();
			result = result * prime + fTypeClass.hashCode();
			return result;
		}

	}

	public MethodMap(IReadJobExecutor typeModelExecutor) {
		fTypeModelExecutor = typeModelExecutor;
	}

	/**
	 * An attribute without a range node is treated as a String.
	 */
	private static Class<?> getAttributeFlatType(IReadJobExecutor repository, INode attribute) {
		INode range = Select.objectForAttributeOrNull(repository, CorePackage.Attribute_range, attribute);
		if (range == null) {
			return String.class;
		}
		return JavaTypeUtil.getJavaBoxedTypeForLiteral(repository, range);
	}

	private static Class<?> getAttributeType(IReadJobExecutor repository, INode attribute) {
		Class<?> innerType = getAttributeFlatType(repository, attribute);
		return isMultiAttribute(repository, attribute) ? List.class : innerType;
	}

	/**
	 * Only a max cardinality above 1 counts as multi-valued; 1 or less means a single value.
	 */
	private static boolean isMultiAttribute(IReadJobExecutor repository, INode attribute) {
		if (Select.attributeMaxCard(repository, attribute) > 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	@CheckForNull
	public Method getSetterForAttribute(Class<?> typeClass, INode attribute) {
		return fTypeModelExecutor.execute(new SelectSetterForAttribute(typeClass, attribute));
	}

	/**
	 * The hash and equality depend only on the executor, so two maps over the same executor are
	 * interchangeable.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fTypeModelExecutor.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			return false;
		}
		MethodMap other = (MethodMap) obj;
		if (!fTypeModelExecutor.equals(other.fTypeModelExecutor)) {
			return false;
		}
		return true;
	}
}
