package com.mirovel.wim.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

/**
 * Base62Codec has two formats. encode always writes the hex form (two letters per byte from one
 * of four 16-letter rows, upper-cased); decode reads the triple form (two bytes as three base-62
 * digits, low digit first, bit 0x10000 marking a last single byte and bit 0x20000 ignored).
 */
public class Base62CodecTest {
    // the codec's 62 digits, in value order
    private static final String DIGITS = "dX4zj6wcHqKGIV9fDeYAJBSmN0P7ivlFREyZubWCn5k8OTL3rx1aU2sMhQpgot";

    private static String triples(byte[] data, boolean flag) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.length; i += 2) {
            int value = data[i] & 0xff;
            value |= i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0x10000;
            if (flag) {
                value |= 0x20000;
            }
            text.append(DIGITS.charAt(value % 62)).append(DIGITS.charAt(value / 62 % 62))
                    .append(DIGITS.charAt(value / 62 / 62));
        }
        return text.toString();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void encodeWritesHexFromTheChosenRow() {
        byte[] value = new byte[16];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) i;
        }
        // byte 1 lacks 0x40 and byte 10 is even, so row 1 "DeYAJBSmN0P7ivlF" is used
        assertEquals("DDDEDYDADJDBDSDMDND0DPD7DIDVDLDF", new String(Base62Codec.encode(value),
                StandardCharsets.US_ASCII));
    }

    @Test
    public void decodeReadsKnownTriples() {
        // 0x0201 = 513 = 17 + 8 * 62; 0x10003 = 65539 = 5 + 3 * 62 + 17 * 62 * 62
        assertArrayEquals(new byte[] { 1, 2, 3 }, Base62Codec.decode(ascii("eHd6ze")));
        assertArrayEquals(new byte[0], Base62Codec.decode(new byte[0]));
        assertEquals(null, Base62Codec.decode(ascii("eHd6z")));
    }

    @Test
    public void triplesRoundTrip() {
        Random random = new Random(9);
        for (int length = 1; length < 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            assertArrayEquals(data, Base62Codec.decode(ascii(triples(data, false))));
            assertArrayEquals(data, Base62Codec.decode(ascii(triples(data, true))));
        }
    }
}
