package com.mirovel.wim.crypto;

import java.nio.charset.StandardCharsets;

public final class DesCipher implements BlockCipher, CipherEngine {
    private boolean encrypt;
    boolean tripleMode;
    int[][] roundKeys;

    private GrowableBuffer inputBuffer;
    private GrowableBuffer outputBuffer;

    // used when we instantiate internally while doing tripleMode
    private DesCipher leftCipher;
    private DesCipher rightCipher;

    public DesCipher(boolean tripleMode) {
        super();
        this.tripleMode = tripleMode;

        inputBuffer = new GrowableBuffer();
        outputBuffer = new GrowableBuffer();

        // allocate round key storage
        roundKeys = new int[16][];
        for (int i = 0; i < 16; i++) {
            roundKeys[i] = new int[8];
        }

        resetAll();
    }

    /**
     * resets all buffers and counters
     */
    private void resetAll() {
        if (leftCipher != null) leftCipher.resetAll();
        if (rightCipher != null) rightCipher.resetAll();
        
        inputBuffer.reset();
        outputBuffer.reset();
    }

    /**
     * set the key and mode for encryption and decryption
     *
     * @param keyAsString
     * @param mode
     * @throws CipherKeyException
     */
    public final void setKey(String keyAsString, boolean mode) throws CipherKeyException {
        if (keyAsString == null)
            throw new CipherKeyException("Null key exception");

        encrypt = mode;

        // convert string into a byte array
        byte[] key = keyAsString.getBytes(StandardCharsets.UTF_8);
                
        // tripleMode
        if (tripleMode) {
            if (leftCipher == null) leftCipher = new DesCipher(false);
            if (rightCipher == null) rightCipher = new DesCipher(false);
            
            if ((leftCipher != null) && (rightCipher != null)) {
                // clean up first cipher
                leftCipher.resetAll();
                rightCipher.resetAll();

                // set leftCipher state as opposite of our state
                int x = keyAsString.length() / 3;

                leftCipher.setKey(keyAsString, !mode);

                // split the string into two
                keyAsString = keyAsString.substring(x);
                x = keyAsString.length() / 2;
                rightCipher.setKey(keyAsString, mode);
                keyAsString = keyAsString.substring(x);
                                    
                key = keyAsString.getBytes(StandardCharsets.UTF_8);
            }
        }

        // for regular encryption we have to permutate the initial key
        byte[] keyBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(key, 0, keyBytes, 0, keyAsString.length() > 8 ? 8 : keyAsString.length());
        byte[] mappedKeyBytes = new byte[56];

        for (int i = 0; i < 56; i++) {
            byte index = KEY_PERMUTATION[i];
            int indexByte = index >> 3;
            int bit = index & 0x7;
            int keybyte = (indexByte >= keyBytes.length ? (byte) 0 : keyBytes[indexByte]);

            int bitResult = ((1 << bit) & keybyte);
            
            mappedKeyBytes[i] = (byte) (bitResult != 0 ? 1 : 0);
        }

        // reset round keys
        int i, j;
        for (i = 0; i < 16; i++) {
            for (j = 0; j < roundKeys[i].length; j++) {
                roundKeys[i][j] = 0;
            }
        }

        // key work
        int x, y, k;
        for (i = 0; i < 16; i++) {
            for (j = 0; j < 48; j++) {
                y = ROUND_KEY_BITS[j] + KEY_SHIFTS[i];
                
                x = (ROUND_KEY_BITS[j] < 28) ? 28 : 56;
                
                if (y >= x) y = y - 28;
                if (mappedKeyBytes[y] != 0) {
                    // the first of each six key bits is the highest bit of its group
                    y = 5 - j % 6;
                    if (y >= 0) {
                        k = roundKeys[i][j / 6];
                        k = k | (1 << y);
                        roundKeys[i][j / 6] = k;
                    }
                }
            }
        }
    }

    /**
     * appends byte data to the input buffer. When the buffer is still empty and the
     * encrypt flag is not set, 4 placeholder bytes are added for the length which
     * will be set later
     *
     * @param data byte array, if null or length 0 then there is no work done during
     * this phase.
     */
    public final void update(byte[] data) {
        DesCipher cipher = this;

        // in triple mode without the encrypt flag the data goes to the right cipher
        while ((!cipher.encrypt) && (cipher.tripleMode)) {
            cipher = cipher.rightCipher;
        }

        int length = (data != null ? data.length : 0);
        
        // pad the data if necessary
        if (cipher.inputBuffer.count == 0) {
            if (!cipher.encrypt) {
                // add space for 4 extra bytes to record the length
                cipher.inputBuffer.align(0 + length + 8 - 4, 8);
                cipher.inputBuffer.appendZeros(4);
            } else {
                cipher.inputBuffer.align(0 + length, 8);
            }
        }

        if (length != 0) {
            cipher.inputBuffer.write(data);
        }
    }

    /**
     * does the encryption based on what has been supplied and what we've been told to do
     * 
     * @return boolean true on success, false otherwise
     */
    public final boolean doFinal() {
        // reserve the length header if nothing has been added yet
        if (!encrypt) {
            if (inputBuffer.count == 0) {
                update(null);
            }
        }

        // the input buffer must be valid
        if (!inputBuffer.growable) {
            return false;
        }
            
        if (encrypt) {
            if (tripleMode) {
                if (!processBlocks(false)) {
                    return false;
                }

                leftCipher.inputBuffer.reset();
                leftCipher.inputBuffer.align(outputBuffer.count, 8);
                leftCipher.inputBuffer.write(outputBuffer.getData(), 0, outputBuffer.count);

                if (!leftCipher.encryptBlocks()) {
                    return false;
                }

                // send it to the second stage
                rightCipher.update(leftCipher.outputBuffer.getData());
                if (!rightCipher.processBlocks(true)) {
                    return false;
                }

                // send it back to us
                outputBuffer.reset();
                outputBuffer.align(rightCipher.outputBuffer.count, 1);
                outputBuffer.write(rightCipher.outputBuffer.getData(), 0, rightCipher.outputBuffer.count);
            } else {
                if (!processBlocks(true)) {
                    return false;
                }
            }
        } else {
            if (tripleMode) {
                if ((leftCipher == null) && (rightCipher == null)) {
                    return false;
                }

                // the right cipher goes first
                int x = rightCipher.inputBuffer.count - 4;
                rightCipher.inputBuffer.getData()[0] = (byte) ((x >> 0) & 0xFF);
                rightCipher.inputBuffer.getData()[1] = (byte) ((x >> 8) & 0xFF);
                rightCipher.inputBuffer.getData()[2] = (byte) ((x >> 16) & 0xFF);
                rightCipher.inputBuffer.getData()[3] = (byte) ((x >> 24) & 0xFF);
                if (!rightCipher.encryptBlocks()) {
                    return false;
                }

                // then the left cipher
                leftCipher.update(rightCipher.outputBuffer.getData());
                if (!leftCipher.processBlocks(false)) {
                    return false;
                }

                // and finally back to us
                inputBuffer.reset();
                inputBuffer.align(leftCipher.outputBuffer.count, 8);
                inputBuffer.write(leftCipher.outputBuffer.getData(), 0, leftCipher.outputBuffer.count);
            } else {
                // sneak the length in to the first four bytes so it gets encrypted as well
                int x = inputBuffer.count - 4;
                inputBuffer.getData()[0] = (byte) ((x >> 0) & 0xFF);
                inputBuffer.getData()[1] = (byte) ((x >> 8) & 0xFF);
                inputBuffer.getData()[2] = (byte) ((x >> 16) & 0xFF);
                inputBuffer.getData()[3] = (byte) ((x >> 24) & 0xFF);
            }

            if (!encryptBlocks()) {
                return false;
            }
        }

        return true;
    }

    /**
     * gives the result of the DES algorithm after doFinal has been called
     *
     * @return byte[]
     */
    public final byte[] getResult() {
        return outputBuffer.getData();
    }

    private final void desRound(int roundNumber, long[] key) {
        // key = {R, L}
        // so I can always use key[roundNumber & 1] for R
        // and	   key[(roundNumber & 1) == 0 ? 1 : 0] for L
        // low 32 bits only: the SP_BOXES ints are sign-extended into the halves
        long L = key[(roundNumber & 1) == 0 ? 1 : 0] & 0xFFFFFFFFL;
        long Lo = L;
        long Lbit1 = 0x0;
        long Lresult = 0x0;
        int Linput = roundKeys[roundNumber][0];

        // shift right by one, moving the lowest bit to the top
        Lbit1 = (Lo & (1 << 0)) != 0 ? 0x80000000 : 0x00000000;
        Lo = (Lo >> 1) | Lbit1;

        // look up each group of 6 bits
        Lresult |= SP_BOXES[0][(int) ((Lo >> 26 ^ Linput) & 0x3F)];
        Lresult |= SP_BOXES[1][(int) ((Lo >> 22 ^ roundKeys[roundNumber][1]) & 0x3F)];
        Lresult |= SP_BOXES[2][(int) ((Lo >> 18 ^ roundKeys[roundNumber][2]) & 0x3F)];
        Lresult |= SP_BOXES[3][(int) ((Lo >> 14 ^ roundKeys[roundNumber][3]) & 0x3F)];
        Lresult |= SP_BOXES[4][(int) ((Lo >> 10 ^ roundKeys[roundNumber][4]) & 0x3F)];
        Lresult |= SP_BOXES[5][(int) ((Lo >> 6 ^ roundKeys[roundNumber][5]) & 0x3F)];
        Lresult |= SP_BOXES[6][(int) ((Lo >> 2 ^ roundKeys[roundNumber][6]) & 0x3F)];

        // shift the original half left by one, moving the top bit to the bottom
        Lbit1 = (L & 0x80000000) != 0 ? 0x00000001 : 0x00000000;
        Lo = (L << 1) | Lbit1;
        Lresult |= SP_BOXES[7][(int) ((Lo ^ roundKeys[roundNumber][7]) & 0x3F)];
        key[(roundNumber & 1)] ^= Lresult;
    }

    private boolean encryptBlocks() {
        // before we encrypt the data we must align it to 8 byte blocks

        int count = (inputBuffer.count + 8 - 1) / 8 * 8;
        inputBuffer.appendZeros(count - inputBuffer.count);

        int blockCount = inputBuffer.count / 8;
        byte[] inputBytes = inputBuffer.getData();
                           
        byte[] output = new byte[8];
        int[] outputBits = new int[8];
        outputBuffer.align(inputBuffer.count, 1);

        int x;

        // Our block size is 64 bits, so when calculating
        // Left and right we are dealing with 32 bit values
        int[] inputWords = new int[8];
        
        for (int block = 0; block < blockCount; block++) {
            for (x = 0; x < 8; x++) {
                inputWords[x] = inputBytes[block * 8 + x];
            }
            
            long[] initialBits = new long[2];
            int[] permuted = new int[8];

            sboxPermute(inputWords, INITIAL_PERMUTATION, permuted);
            packWords(permuted, initialBits);

            for (x = 0; x < 16; x++) {
                desRound(x, initialBits);
            }

            // now swap the two halves
            long R1 = initialBits[0];
            initialBits[0] = initialBits[1];	// L
            initialBits[1] = R1;

            // convert back to bytes
            unpackWords(initialBits, permuted);

            sboxPermute(permuted, FINAL_PERMUTATION, outputBits);

            for (x=0;x<outputBits.length;x++) {
                output[x] = (byte)(outputBits[x]);
            }

            // write result
            outputBuffer.write(output);
        }

        return outputBuffer.ensureCapacity(outputBuffer.count);
    }

    private boolean processBlocks(boolean isFinal) {
        // the input must consist of whole 8 byte blocks
        if ((inputBuffer.count % 8 != 0) || (inputBuffer.count == 0)) {
            return false;
        }

        int blockCount = inputBuffer.count / 8;

        int j;
        int desPasses = 16;
        int[] bits1 = new int[8];
        int[] halfKey = new int[8];
        byte[] outputBytes = new byte[8];
        byte[] inputBytes = inputBuffer.getData();

        // now go through the input buffer in blocks of 8 bytes
        int convertedLength = 0;
        int blockLength = 8;
        int blockOffset = 0;

        // split up the input into chunks
        for (int block = 0; block < blockCount; block++) {
            // get the bits
            for (j = 0; j < 8; j++) {
                int x = inputBytes[block * 8 + j];
                                        
                if(x < 0) x += 256;
                
                bits1[j] = x;
            }

            long[] initialBits = new long[2];
            int[] permuted = new int[8];

            sboxPermute(bits1, INITIAL_PERMUTATION, permuted);
                
            // pack these bytes into 64 bits
            packWords(permuted, initialBits);

            // now swap the two halves
            long L1 = 0;

            L1 = initialBits[0];
            initialBits[0] = initialBits[1];	// R
            initialBits[1] = L1;				// L

            // now reverse the key (and so decrypt)
            for (j = desPasses - 1; j >= 0; j--) {
                desRound(j, initialBits);
            }

            // convert back to bytes
            unpackWords(initialBits, permuted);

            sboxPermute(permuted, FINAL_PERMUTATION, halfKey);
                                  
            // setup some vars for deciding how many bytes to write out
            if (isFinal) {
                // if we are on the first block then we need to parse the length
                // and write the output
                if (block == 0) {
                    // process the length out of the first four bytes
                    // note that we are decoding it starting at the least
                    // significant byte first (0)
                    convertedLength = (halfKey[0] & 0xff) |
                                      (halfKey[1] & 0xff) << 8 |
                                      (halfKey[2] & 0xff) << 16 |
                                      (halfKey[3] & 0xff) << 24;

                    // converted length is the decrypted value
                    // make sure it matches the inputBuffer length
                    int x = (convertedLength + 4 + 8 - 1) / 8 * 8;

                    if (x != inputBuffer.count) return false;

                    // prime the target buffer
                    outputBuffer.align(convertedLength, 1);

                    // skip the first 4 bytes and write the remaining 4
                    blockOffset = 4;
                    blockLength = 4;
                } else {
                    blockOffset = 0;
                    blockLength = 8;
                }

                // if we are writing the last block and have more output than we can handle
                // then only write out the last bit, this is necessary to remove extra bytes
                // from the last block written out
                if (((block + 1) == blockCount) && (outputBuffer.count + blockLength) > convertedLength) {
                    blockLength = convertedLength - outputBuffer.count;
                }
            } else {
                blockOffset = 0;
                blockLength = 8;
            }

            for (j = 0;j < halfKey.length; j++) {
                outputBytes[j] = (byte) halfKey[j];
            }

            // write result, the actual amount written is dependent on if this is the first
            // or last block and what values we derived form the src content above
            outputBuffer.write(outputBytes, blockOffset, blockLength);
        }

        if (isFinal) {
            if (!outputBuffer.ensureCapacity(convertedLength)) {
                return false;
            }
        }

        return true;
    }

    // maps each input byte through a pair of nibble tables and combines the results
    private static void sboxPermute(int[] words, int[][][] table, int[] result) {
        int j = 0;
        long[] bits = new long[result.length / 4];
        bits[0] = 0;
        bits[1] = 0;

        for (int i = 0; i < 16; i = i + 2) {
            long high0 = table[i][(words[j] >> 4) & 0xF][0];
            long low0 = table[i + 1][words[j] & 0xF][0];
            long high1 = table[i][(words[j] >> 4) & 0xF][1];
            long low1 = table[i + 1][words[j] & 0xF][1];
            long high2 = table[i][(words[j] >> 4) & 0xF][2];
            long low2 = table[i + 1][words[j] & 0xF][2];
            long high3 = table[i][(words[j] >> 4) & 0xF][3];
            long low3 = table[i + 1][words[j] & 0xF][3];
            long high4 = table[i][(words[j] >> 4) & 0xF][4];
            long low4 = table[i + 1][words[j] & 0xF][4];
            long high5 = table[i][(words[j] >> 4) & 0xF][5];
            long low5 = table[i + 1][words[j] & 0xF][5];
            long high6 = table[i][(words[j] >> 4) & 0xF][6];
            long low6 = table[i + 1][words[j] & 0xF][6];
            long high7 = table[i][(words[j] >> 4) & 0xF][7];
            long low7 = table[i + 1][words[j] & 0xF][7];

            bits[0] |= high0 + (high1 << 8) + (high2 << 16) + (high3 << 24) | (low0 + (low1 << 8) + (low2 << 16) + (low3 << 24));
            bits[1] |= high4 + (high5 << 8) + (high6 << 16) + (high7 << 24) | (low4 + (low5 << 8) + (low6 << 16) + (low7 << 24));
            j++;
        }
        unpackWords(bits, result);
    }

    private static void packWords(int[] bytes, long[] words) {
        for(int i = 0; i < words.length; i++) {
            words[i] = (bytes[i * 4] < 0 ? (long) (bytes[i * 4] + 256) : bytes[i * 4]) +
                       (bytes[i * 4 + 1] < 0 ? (long) (bytes[i * 4 + 1] + 256) : bytes[i * 4 + 1]) * 256 +
                       (bytes[i * 4 + 2] < 0 ? (long) (bytes[i * 4 + 2] + 256) : bytes[i * 4 + 2]) * 256 * 256 +
                       (bytes[i * 4 + 3] < 0 ? (long) (bytes[i * 4 + 3] + 256) : bytes[i * 4 + 3]) * 256 * 256 * 256;
        }
    }

    private static void unpackWords(long[] words, int[] bytes) {
        for (int i = 0; i < words.length; i++) {
            bytes[i * 4] = (int) (words[i] & 0xFF);
            bytes[i * 4 + 1] = (int) (words[i] >> 8 & 0xFF);
            bytes[i * 4 + 2] = (int) (words[i] >> 16 & 0xFF);
            bytes[i * 4 + 3] = (int) (words[i] >> 24 & 0xFF);
        }
    }
}
