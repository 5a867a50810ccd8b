/*
 * Converts any object, null included, to its string form. One shared instance serves all callers.
 */
package ch.dalbenex.util.convert;

import javax.annotation.concurrent.Immutable;

/**
 * Converts with {@link String#valueOf(Object)}.
 */
@Immutable
public final class ToStringConverter implements IConverter<Object, String> {

	public static final IConverter<Object, String> INSTANCE = new ToStringConverter();

	private ToStringConverter() {
	}

	@Override
	public String convert(final Object from) {
		// A null input gives the text "null", not null.
		return String.valueOf(from);
	}
}
