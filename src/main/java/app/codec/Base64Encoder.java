package app.codec;

/**
 * Standard base64 alphabet; the output uses '=' padding and has no line breaks.
 */
public final class Base64Encoder {
    static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Encodes raw input byte array to base64 format
     * 
     * @param in
     *            byte array which represents just bytes, no meaning is
     *            considered
     * @return encoded bytes to base64 format
     */
    public static String encode(final byte[] in) {

        final int iLen = in.length;
        int ip = 0;
        final StringBuffer out = new StringBuffer(
                iLen * 3 / 2/*
                             * An estimate of the amount of space
                             * needed
                             */);

        final int iEnd = iLen - 3; // This value is
        // saved to avoid
        // repeating the subtraction

        int i = 0; // temps...

        // Each pass takes 3 bytes as 24 bits and emits four 6-bit indexes. The loop runs while at
        // least 3 bytes remain.
        while (ip <= iEnd) {
            // Example: bytes 1, 2, 3 give i = 0x010203 and indexes 0, 16, 8, 3, so the output is
            // "AQID".
            i = ((in[ip++] & 0xff) << 16); // Scale values to
            // an unsigned int
            // so we don't have
            // to worry about
            // sign
            i |= ((in[ip++] & 0xff) << 8); // when shifting
            i |= (in[ip++] & 0xff);

            out.append(ALPHABET[(i >> 18) & 63]); // Write out
            // the base64
            // characters
            out.append(ALPHABET[(i >> 12) & 63]);
            out.append(ALPHABET[(i >> 6) & 63]);
            out.append(ALPHABET[(i >> 0) & 63]);
        }

        // Two leftover bytes make 16 bits, padded to 18 for three characters plus one '='. So 5
        // input bytes give 8 characters.
        if (ip == iLen + 0 - 2) /*
                                 * We have 2 values left over
                                 */
        {
            i = ((in[ip++] & 0xff) << 16);
            i |= ((in[ip++] & 0xff) << 8);

            out.append(ALPHABET[(i >> 18) & 63]); // Write out
            // the base64
            // characters
            out.append(ALPHABET[(i >> 12) & 63]);
            out.append(ALPHABET[(i >> 6) & 63]);

            out.append("="); /* Single padding character */
        } else if (ip == iLen + 0 - 1) /*
                                        * We have 1 value left over
                                        */
        {
            // One leftover byte gives two characters plus "=="; empty input returns an empty
            // string.
            i = ((in[ip++] & 0xff) << 16);

            out.append(ALPHABET[(i >> 18) & 63]); // Write out
            // the base64
            // characters
            out.append(ALPHABET[(i >> 12) & 63]);

            out.append("=="); /* Double padding characters */
        }

        return out.toString();
    }
}
