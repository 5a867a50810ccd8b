package ch.dalbenex.core.model;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.impl.IGenericLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.SelectSubInterfaceAspect;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * Maps literal ranges to Java types and literals to Java values through their {@link ILiteralAspect}.
 */
@ThreadSafe
public final class JavaTypeUtil {

	private JavaTypeUtil() {
		// static utility
	}

	/**
	 * @param literalRange a literal, or a range whose base is a literal
	 */
	@CheckForNull
	public static ILiteralAspect getLiteralAspectForLiteralRangeOrNull(final IReadJobExecutor executor, final INode literalRange) {
		INode literal = literalRange;
		if (Select.isTypeOf(executor, literalRange, CorePackage.Range)) {
			literal = Select.objectForRelationOrNull(executor, CorePackage.RangeProvider_base, literalRange);
			if (literal == null) {
				return null;
			}
		}
		// prefer a proxy of the generic interface (lets callers create literals); VoidLiteralAspect only has the plain one.
		// The data declares only ILiteralAspect: the generic one is its sub-interface over the same implementations
		final IGenericLiteralAspect<?> generic = executor.execute(new SelectSubInterfaceAspect<IGenericLiteralAspect>(literal, ILiteralAspect.class, IGenericLiteralAspect.class));
		if (generic != null) {
			return generic;
		}
		return Select.aspect(executor, SelectOverridableResourceAspectImpl.forLiteral(literal, ILiteralAspect.class));
	}

	@CheckForNull
	public static ILiteralAspect getLiteralAspectForAttributeOrNull(final IReadJobExecutor executor, final INode attribute) {
		final INode range = Select.objectForRelationOrNull(executor, CorePackage.Attribute_range, attribute);
		if (range == null) {
			return null;
		}
		return getLiteralAspectForLiteralRangeOrNull(executor, range);
	}

	@CheckForNull
	public static IGenericLiteralAspect<?> getGenericLiteralAspectForAttributeOrNull(final IReadJobExecutor executor, final INode attribute) {
		return ObjectUtil.castOrNull(getLiteralAspectForAttributeOrNull(executor, attribute), IGenericLiteralAspect.class);
	}

	/**
	 * @return the Java type of the values of the literal range, {@link String} if it has no literal aspect
	 */
	public static Class<?> getJavaTypeForLiteral(final IReadJobExecutor executor, final INode literalRange) {
		final ILiteralAspect aspect = getLiteralAspectForLiteralRangeOrNull(executor, literalRange);
		if (aspect == null) {
			return String.class;
		}
		return aspect.getValueType();
	}

	/**
	 * @return the boxed Java type of the values of the literal range, {@link String} if it has no literal aspect
	 */
	public static Class<?> getJavaBoxedTypeForLiteral(final IReadJobExecutor executor, final INode literalRange) {
		return box(getJavaTypeForLiteral(executor, literalRange));
	}

	@CheckForNull
	public static Object literalRangeValueToObjectOrNull(final IReadJobExecutor executor, final INode literalRange, final IResourceScope scope,
			final INode literal) {
		final ILiteralAspect aspect = getLiteralAspectForLiteralRangeOrNull(executor, literalRange);
		if (aspect == null) {
			return null;
		}
		return aspect.getValue(executor, scope, literal);
	}

	/**
	 * @return the Java value of the literal according to the range of the attribute; the string value if the attribute has no range
	 */
	@CheckForNull
	public static Object attributeValueToObjectOrNull(final IReadJobExecutor executor, final INode attribute, final IResourceScope scope,
			final INode literal) {
		final INode range = Select.objectForRelationOrNull(executor, CorePackage.Attribute_range, attribute);
		if (range == null) {
			return literal instanceof Literal ? ((Literal) literal).getValue() : null;
		}
		return literalRangeValueToObjectOrNull(executor, range, scope, literal);
	}

	private static Class<?> box(final Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == char.class) {
			return Character.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		}
		return Void.class;
	}
}
