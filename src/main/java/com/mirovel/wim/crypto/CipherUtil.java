/*
 * Selects a cipher by method name and decrypts a buffer, checking a two-byte checksum that
 * prefixes the plaintext; also maps the names MD5 and RSA to Transformer implementations.
 * Decryption goes through Base62 decoding for the text forms, then the DES engine, then checksum
 * verification, and returns null at any failed step.
 */
package com.mirovel.wim.crypto;

public final class CipherUtil {

    public CipherUtil() {
    }

    /**
     * Decrypts the data with the given method and key and verifies its
     * checksum. Returns null on failure.
     */
    public static byte[] decrypt(String std, String key, byte[] buffer) {
        byte[] result = null;
        CipherEngine se = null;

        // decrypt
        if (StringUtil.compareIgnoreCase(std, "PLAIN") == 0) {
            result = buffer;
        } else {
            boolean binary = true;

            // Names without /BIN carry Base62 text, and the /MORE names construct DesCipher with
            // true; any other name returns null.
            if (StringUtil.compareIgnoreCase(std, "DES") == 0) {
                se = new DesCipher(false);
                binary = false;
            } else if (StringUtil.compareIgnoreCase(std, "DES/BIN") == 0) {
                se = new DesCipher(false);
                binary = true;
            } else if (StringUtil.compareIgnoreCase(std, "DES/MORE") == 0) {
                se = new DesCipher(true);
                binary = false;
            } else if (StringUtil.compareIgnoreCase(std, "DES/MORE/BIN") == 0) {
                se = new DesCipher(true);
                binary = true;
            } else {
                return result;
            }

            try {
                se.setKey(key, true);
            } catch (CipherKeyException cke) {
                return result;
            }

            // Non-binary input is Base62 text and is decoded first
            if (!binary) {
                buffer = Base62Codec.decode(buffer);

                if (buffer == null) {
                    return null;
                }
            }
            se.update(buffer);

            if (!se.doFinal()) {
                return result;
            }

            // The result must hold at least the two checksum bytes
            byte[] output = se.getResult();
            if (output.length < 2) {
                return result;
            }

            // Compute target checksum
            byte[] target = new byte[output.length - 2];
            System.arraycopy(se.getResult(), 2, target, 0, target.length);
            // The checksum is 1441 plus the unsigned sum of the payload bytes, stored low byte
            // first; for example, payload {0x10, 0x20} gives 1489 = 0x05D1, which is expected as
            // bytes 0xD1, 0x05.
            int checksum = 1441;

            for (int i = 0; i < target.length; i++) {
                checksum += (target[i] & 0xff);
            }

            // Clear bit 0x8000
            byte[] checksumBytes = new byte[2];
            checksumBytes[0] = (byte) ((checksum & ~0x8000) & 0xff);
            checksumBytes[1] = (byte) (((checksum & ~0x8000) >> 8) & 0xff);

            // Any mismatch rejects the whole result with null; on success the returned array has
            // the two checksum bytes stripped.
            if (checksumBytes[0] != se.getResult()[0] || checksumBytes[1] !=
                    se.getResult()[1]) {
                return null;
            }
            result = target;
        }
        return result;
    }

    /**
     * Matches case-insensitively, returning Md5Cipher for MD5, RsaCipher for RSA, and null for
     * anything else.
     */
    public static Transformer createCipher(String std) {
        Transformer c = null;
        if (StringUtil.compareIgnoreCase(std, "MD5") == 0) {
            c = new Md5Cipher();
        } else if (StringUtil.compareIgnoreCase(std, "RSA") == 0) {
            c = new RsaCipher();
        }
        return c;
    }
}
