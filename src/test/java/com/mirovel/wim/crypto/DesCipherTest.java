/*
 * Checks DesCipher in both directions against the JDK's DES in ECB mode without padding. frame
 * builds the plaintext layout DesCipher is expected to produce before encrypting, so the JCE
 * ciphertext of frame(data) must equal DesCipher's output for data. A JCE-encrypted frame must
 * decrypt through DesCipher back to exactly data. The last test round-trips one message through
 * DesCipher alone. Each key is 8 ASCII characters, the 8-byte key DES takes.
 */
package com.mirovel.wim.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * DesCipher against the JCE's DES/ECB/NoPadding. DesCipher frames its data: a 4-byte
 * little-endian length, the data, then zeros up to a whole block. setKey(key, false) encrypts
 * such a frame and setKey(key, true) decrypts one and strips the frame again.
 */
public class DesCipherTest {
    private static final String[] KEYS = { "k3y!Pass", "01234567", "~~~~~~~~", "AbCdEfGh" };

    private static byte[] frame(byte[] data) {
        // Data plus the 4-byte header, rounded up to a multiple of 8: 4 bytes give (4+4+7)/8*8 =
        // 8, one block; 13 give 24 and 20 give 24, three blocks.
        byte[] framed = new byte[(data.length + 4 + 7) / 8 * 8];
        // Only the low byte of the length is written and bytes 1 to 3 stay zero. That equals a
        // 4-byte little-endian length while data is under 256 bytes, which holds for every length
        // used here.
        framed[0] = (byte) data.length;
        System.arraycopy(data, 0, framed, 4, data.length);
        return framed;
    }

    private static byte[] jce(int mode, String key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"));
        return cipher.doFinal(in);
    }

    private static byte[] des(String key, boolean mode, byte[] in) throws Exception {
        DesCipher cipher = new DesCipher(false);
        cipher.setKey(key, mode);
        cipher.update(in);
        // The test requires doFinal to report success before getResult is read.
        assertTrue(cipher.doFinal());
        return cipher.getResult();
    }

    private static byte[] data(Random random, int length) {
        byte[] data = new byte[length];
        random.nextBytes(data);
        return data;
    }

    @Test
    public void encryptMatchesJceDes() throws Exception {
        Random random = new Random(7);
        for (String key : KEYS) {
            // 4 bytes fill one block with the length header, 20 bytes make three blocks
            for (int length : new int[] { 4, 20 }) {
                byte[] data = data(random, length);
                assertArrayEquals(key + "/" + length, jce(Cipher.ENCRYPT_MODE, key, frame(data)),
                        des(key, false, data));
            }
        }
    }

    @Test
    public void decryptMatchesJceDes() throws Exception {
        Random random = new Random(11);
        for (String key : KEYS) {
            for (int length : new int[] { 4, 13 }) {
                byte[] data = data(random, length);
                byte[] encrypted = jce(Cipher.ENCRYPT_MODE, key, frame(data));
                // The input comes from the JCE, so DesCipher must drop the header and the zero
                // fill itself: 13 bytes travel as a 24-byte frame with 7 trailing zeros and must
                // come back as 13.
                assertArrayEquals(key + "/" + length, data, des(key, true, encrypted));
            }
        }
    }

    @Test
    public void decryptsWhatItEncrypts() throws Exception {
        byte[] data = "hello, meeting".getBytes(StandardCharsets.US_ASCII);
        byte[] encrypted = des("k3y!Pass", false, data);
        // The ciphertext is put in the failure message. The 14-byte text travels as a 24-byte
        // frame.
        assertArrayEquals(Arrays.toString(encrypted), data, des("k3y!Pass", true, encrypted));
    }
}
