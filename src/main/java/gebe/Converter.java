package gebe;

/**
 * Number conversions for the shown setting values.
 */
public class Converter {

	/**
	 * The value as a binary string of digits characters, bit 0 rightmost: int2binary(9, 8) gives
	 * "00001001".
	 */
	public static String int2binary(int value, int digits) {
		// Wider values are not cut: 300 gives nine digits, a negative value 32.
		StringBuilder sb = new StringBuilder(Integer.toBinaryString(value));
		while (sb.length() < digits)
			sb.insert(0, '0');
		return sb.toString();
	}
}
