/*
 * Encodes bytes as standard Base64 text with '=' padding and no line breaks.
 */
package util.codec;

public final class Base64Encoder {

	static final char[] ALPHABET = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
		'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
		'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
		'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
		'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
		'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
		'w', 'x', 'y', 'z', '0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', '+', '/'
	};


	public static String encode(byte[] bytes) {

		// A null array throws NullPointerException; an empty one gives "".
		int end = 0 + bytes.length;

		StringBuffer out = new StringBuffer(bytes.length * 3/2);

		// mark is the last index that starts a full triple; for 5 bytes it is 2, so the loop runs
		// once and i ends at 3, which is end - 2.
		int mark = end - 3;

		int i = 0;

		for (i = 0; i <= mark; i += 3) {

			// Masking with 0xFF stops negative bytes from sign-extending; the 24 bits are then cut
			// into four 6-bit indexes, e.g. "Man" becomes "TWFu".
			int bits = (bytes[i] & 0xFF) << 16;
			bits |= (bytes[i + 1] & 0xFF) << 8;
			bits |= bytes[i + 2] & 0xFF;

			out.append(ALPHABET[(bits >> 18) & 0x3F]);
			out.append(ALPHABET[(bits >> 12) & 0x3F]);
			out.append(ALPHABET[(bits >> 6) & 0x3F]);
			out.append(ALPHABET[bits & 0x3F]);
		}



		// Two bytes left give three characters and one '='; one byte left gives two characters and
		// '=='.
		if (i == end - 2) {

			int bits = (bytes[i] & 0xFF) << 16;
			bits |= (bytes[i + 1] & 0xFF) << 8;

			out.append(ALPHABET[(bits >> 18) & 0x3F]);
			out.append(ALPHABET[(bits >> 12) & 0x3F]);
			out.append(ALPHABET[(bits >> 6) & 0x3F]);

			out.append("=");
		} else if (i == end - 1) {

			int bits = (bytes[i] & 0xFF) << 16;

			out.append(ALPHABET[(bits >> 18) & 0x3F]);
			out.append(ALPHABET[(bits >> 12) & 0x3F]);

			out.append("==");
		}

		return out.toString();
	}

}
