package ch.dalbenex.util;

public final class MathUtil {

	private MathUtil() {
	}

	/** The smallest power of two that is greater than or equal to {@code value}, at least 1. */
	public static int roundToNextPowerOfTwo(final int value) {
		if (value <= 1) {
			return 1;
		}
		return Integer.highestOneBit(value - 1) << 1;
	}
}
