package com.mirovel.wim.crypto;

/**
 * DES constant tables used by DesCipher, built once from the FIPS-46 tables in Tables.
 *
 * The two permutation tables are nibble lookups: table[n][v] holds the 8 output bytes that
 * input nibble position n (0 = high nibble of byte 0) with value v sets. DesCipher packs the
 * permuted bytes into its two 32-bit halves low byte first, so INITIAL_PERMUTATION writes each
 * half with its bytes reversed (byte index ^ 3) and FINAL_PERMUTATION reads them the same way.
 * The halves then hold DES bit 1 in bit 31, which is what the round function expects.
 */
interface BlockCipher {
    /** S-box and P permutation combined: SP_BOXES[s][six input bits] is P of the 4-bit output. */
    int[][] SP_BOXES = Tables.spBoxes();

    int[][][] INITIAL_PERMUTATION = Tables.permutation(Tables.IP, true);

    int[][][] FINAL_PERMUTATION = Tables.permutation(Tables.FP, false);

    /** PC-2, zero-based positions in the 56 key bits that PC-1 selected. */
    int[] ROUND_KEY_BITS = Tables.zeroBased(Tables.PC2);

    /** Total left rotation of each key half before round i. */
    int[] KEY_SHIFTS = { 1, 2, 4, 6, 8, 10, 12, 14, 15, 17, 19, 21, 23, 25, 27, 28 };

    /**
     * PC-1 as (key byte << 3) | bit, where bit counts from the low end of the byte because
     * DesCipher tests it with (1 << bit).
     */
    byte[] KEY_PERMUTATION = Tables.keyPermutation();

    final class Tables {
        private Tables() {
        }

        // FIPS-46 tables, one-based bit numbers with bit 1 the most significant.
        static final int[] IP = {
            58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
            62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
            57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
            61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7
        };

        static final int[] FP = {
            40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
            38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
            36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
            34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25
        };

        static final int[] PC1 = {
            57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
            10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
            63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
            14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4
        };

        static final int[] PC2 = {
            14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
            23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
            41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
            44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32
        };

        static final int[] P = {
            16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
            2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25
        };

        // S[s][row * 16 + column]
        static final int[][] S = {
            { 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
              0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
              4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
              15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
            { 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
              3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
              0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
              13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
            { 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
              13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
              13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
              1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
            { 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
              13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
              10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
              3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
            { 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
              14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
              4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
              11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
            { 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
              10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
              9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
              4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
            { 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
              13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
              1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
              6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
            { 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
              1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
              7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
              2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 }
        };

        static int[] zeroBased(int[] table) {
            int[] result = new int[table.length];
            for (int i = 0; i < table.length; i++) {
                result[i] = table[i] - 1;
            }
            return result;
        }

        static byte[] keyPermutation() {
            byte[] result = new byte[PC1.length];
            for (int i = 0; i < PC1.length; i++) {
                int bit = PC1[i] - 1;
                result[i] = (byte) ((bit & ~7) | (7 - (bit & 7)));
            }
            return result;
        }

        static int[][] spBoxes() {
            int[][] result = new int[8][64];
            for (int s = 0; s < 8; s++) {
                for (int i = 0; i < 64; i++) {
                    // the outer bits pick the row, the middle four the column
                    int row = ((i >> 4) & 2) | (i & 1);
                    int value = S[s][row * 16 + ((i >> 1) & 0xF)];
                    int out = 0;
                    for (int k = 0; k < 32; k++) {
                        int from = P[k] - 1;
                        // output bit k + 1 of P sits in bit 31 - k
                        if (from / 4 == s && (value & (8 >> (from % 4))) != 0) {
                            out |= 1 << (31 - k);
                        }
                    }
                    result[s][i] = out;
                }
            }
            return result;
        }

        // swapOutput: reverse the bytes of each half on output (else on input)
        static int[][][] permutation(int[] table, boolean swapOutput) {
            int[][][] result = new int[16][16][8];
            for (int n = 0; n < 16; n++) {
                int nibble = swapOutput ? n : ((n >> 1) ^ 3) * 2 + (n & 1);
                for (int v = 0; v < 16; v++) {
                    for (int k = 0; k < 64; k++) {
                        int from = table[k] - 1;
                        if (from / 4 == nibble && (v & (8 >> (from % 4))) != 0) {
                            int out = swapOutput ? (k >> 3) ^ 3 : k >> 3;
                            result[n][v][out] |= 0x80 >> (k & 7);
                        }
                    }
                }
            }
            return result;
        }
    }
}
