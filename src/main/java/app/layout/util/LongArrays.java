/*
 * Grows a long array by one, so append([1, 2], 3) copies into a new [1, 2, 3] and leaves the input
 * as it was.
 */
package app.layout.util;

import java.util.Arrays;

public final class LongArrays {

	private LongArrays() {
	}

	/**
	 * @return a new array holding the elements of {@code array} followed by {@code value}
	 */
	public static long[] append(long[] array, long value) {
		long[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = value;
		return result;
	}
}
