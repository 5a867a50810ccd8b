package ch.dalbenex.util.convert;

/**
 * Converts a value of type S into a value of type T.
 */
public interface IConverter<S, T> {

	/**
	 * The source is non-null by the package's parameter default.
	 */
	T convert(S from);
}
