/*
 * Compares Md5Digest with java.security's MD5 on an empty input, two fixed texts and random
 * buffers of chosen lengths. It also checks that feeding the same data over several update calls
 * gives the same digest as one call. md5 calls reset, then update once per chunk, then digest.
 */
package com.mirovel.wim.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * Md5Digest (with Md5Core) against java.security's MD5.
 */
public class Md5DigestTest {
    private static byte[] md5(byte[]... chunks) {
        Md5Digest digest = new Md5Digest();
        digest.reset();
        for (byte[] chunk : chunks) {
            digest.update(chunk);
        }
        return digest.digest();
    }

    private static byte[] expected(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    @Test
    public void matchesMessageDigest() throws Exception {
        Random random = new Random(3);
        // Lengths 55 and 56 straddle the padding limit: 55 bytes plus the 0x80 byte and the 8-byte
        // length fit one 64-byte block, while 56 need a second one. 64 and 65 sit on and just past
        // a full block.
        byte[][] inputs = {
            new byte[0],
            "abc".getBytes(StandardCharsets.US_ASCII),
            "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII),
            new byte[55], new byte[56], new byte[64], new byte[65], new byte[200], new byte[1000]
        };
        // From index 3 on the arrays are zero-filled, so they are randomised. The empty input and
        // the two texts keep their values.
        for (int i = 3; i < inputs.length; i++) {
            random.nextBytes(inputs[i]);
        }
        for (byte[] input : inputs) {
            assertArrayEquals("length " + input.length, expected(input), md5(input));
        }
    }

    @Test
    public void chunkedUpdatesMatchOneUpdate() throws Exception {
        byte[] data = new byte[300];
        new Random(5).nextBytes(data);
        // chunk ends fall inside, on and across the 64-byte block boundaries
        int[] cuts = { 0, 1, 63, 64, 130, 131, 200, 300 };
        // Eight cut points give seven chunks, the first of them a single byte.
        byte[][] chunks = new byte[cuts.length - 1][];
        for (int i = 0; i + 1 < cuts.length; i++) {
            chunks[i] = Arrays.copyOfRange(data, cuts[i], cuts[i + 1]);
        }
        assertArrayEquals(expected(data), md5(chunks));
    }
}
