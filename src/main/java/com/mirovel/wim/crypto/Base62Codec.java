/*
 * Converts byte arrays to and from text drawn from ALPHABET. encode writes each byte as two
 * characters from one of four 16-entry rows of ALPHABET, and the row is picked from bits of the
 * input. decode reads groups of three base-62 digits. Each group gives one or two bytes plus a
 * flag that marks a lone final byte.
 */
package com.mirovel.wim.crypto;

public final class Base62Codec {
	
	private static final byte[] ALPHABET = { 'd',
		'X', '4', 'z', 'j', '6', 'w', 'c',
		'H', 'q', 'K', 'G', 'I', 'V', '9', 'f',
		'D', 'e', 'Y', 'A', 'J', 'B', 'S', 'm',
		'N', '0', 'P', '7', 'i', 'v', 'l', 'F',
		'R', 'E', 'y', 'Z', 'u', 'b', 'W', 'C',
		'n', '5', 'k', '8', 'O', 'T', 'L', '3',  // k = 0x2b
		'r', 'x', '1', 'a', 'U', '2', 's', 'M',
		'h', 'Q', 'p', 'g', 'o', 't', '9', 'F'
	};
	
	/**
	 * Indexed by character minus '0', covering '0' through 'z'; -1 marks non-digits, and for
	 * example 'd' maps back to 0 and 'X' to 1.
	 */
	private static final byte[] DIGIT_VALUES = {
		25, 50, 53, 47, 2, 41, 5, 27, 43, 14, -1, -1, -1, -1, -1, -1,
		-1, 19, 21, 39, 16, 33, 31, 11, 8, 12, 20, 10, 46, 55, 24, 44,
		26, 57, 32, 22, 45, 52, 13, 38, 1, 18, 35, -1, -1, -1, -1, -1,
		-1, 51, 37, 7, 0, 17, 15, 59, 56, 28, 4, 42, 30, 23, 40, 60,
		58, 9, 48, 54, 61, 36, 29, 6, 49, 34, 3
	};
	
	private static byte counter = 0;
	
	public static byte[] encode(final byte[] value) {
		if (value == null || value.length == 0)
			return null;
		
		final int offset = (value.length <= 1) ? 0 : 1;
		final int a = (value.length <= 4) ? value.length - 1 : 4;
		final int b = (value.length <= 10) ? value.length - 1 : 10;
		
		// picks one of four 16-character rows of the alphabet for the hex output
		int code;
		if ((value[offset] & 0x40) != 0)
			code = ((value[a] & 0x80) != 0) ? 0 : 3;
		else
			code = ((value[b] & 0x01) != 0) ? 2 : 1;
		
		if (code >= 0) {
			// Two characters per byte, high nibble first: 0x3A with row 0 becomes ALPHABET[3] then
			// ALPHABET[10], that is 'Z' then 'K'.
			final byte encoded[] = new byte[value.length * 2];
			for (int i = 0, j = 0; i < value.length; i ++) {
				encoded[j ++] = hexDigit((value[i] >>> 4) & 0x0f, code);
				encoded[j ++] = hexDigit(value[i] & 0x0f, code);
			}
			return encoded;
		}
		
		final byte encoded[] = new byte[((value.length + 1) / 2) * 3];
		for (int i = 0, j = 0; i < value.length; ) {
			int octets = value[i ++] & 0xff;
			if (i == value.length)
				octets |= 0x10000;
			else
				octets += (value[i ++] & 0xff) << 8;
			if ((counter ++ & 0x01) != 0)
				octets |= 0x20000;
			encoded[j ++] = ALPHABET[octets % 62];
			encoded[j ++] = ALPHABET[octets / 62 % 62];
			encoded[j ++] = ALPHABET[octets / 62 / 62];
		}
		return encoded;
	}
	
	public static byte[] decode(final byte[] value) {
		// A null array throws NullPointerException here; an empty one yields an empty result.
		final int length = value.length;
		if (length % 3 != 0)
			return null;
		
		int decoded = length / 3 * 2;
		if (length > 0) {
			// With bit 0x10000 set, the last triple holds one byte, so six input characters give
			// three bytes, not four.
			final int tail = decodeTriple(value[length - 3], value[length - 2], value[length - 1]);
			if ((tail & 0x10000) != 0)
				decoded --;
		}
		
		final byte[] result = new byte[decoded];
		for (int i = 0, j = 0; i < length; ) {
			final int triple = decodeTriple(value[i + 0], value[i + 1], value[i + 2]);
			if (triple < 0)
				return null;
			i += 3;
			result[j ++] = (byte)(triple & 0xFF);
			// Bit 0x10000 marks that only the low byte is real, and it is allowed only on the
			// final triple.
			if ((triple & 0x10000) == 0)
				result[j ++] = (byte)((triple >>> 8) & 0xFF);
			else if (i != length)
				return null;
		}
		return result;
	}
	
	private static int decodeDigit(final byte digit) {
		int value = digit & 0xff;
		if (value >= '0' && (value -= '0') < DIGIT_VALUES.length)
			value = DIGIT_VALUES[value];
		else
			value = -1;
		return value;
	}
	
	private static int decodeTriple(final byte a, final byte b, final byte c) {
		int result = -1;
		
		final int a_tmp = decodeDigit(a);
		if (a_tmp >= 0) {
			final int bc_tmp = decodeDigit(b);
			if (bc_tmp >= 0) {
				// The first character is the lowest digit: values 5, 2, 1 give 5 + 2*62 + 1*3844 =
				// 3973.
				int abc = (bc_tmp * 62) + a_tmp;
				
				final int decoded = decodeDigit(c);
				if (decoded < 0) {
				}
				else {
					abc += decoded * 62 * 62;
					result = abc;
				}
			}
		}
		return result;
	}
	
	private static byte hexDigit(final int digit, final int code) {
		int value = ALPHABET[code * 0x10 + digit];
		// Lowercase letters are uppercased, so encoded output uses digits and capitals only.
		if (value >= 'a' && value <= 'z')
			value += 'A' - 'a';
		return (byte)value;
	}

}
