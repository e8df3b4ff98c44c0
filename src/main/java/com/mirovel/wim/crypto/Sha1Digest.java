/*
 * Computes a SHA-1 hash incrementally: updateString feeds bytes one at a time to updateByte, which
 * packs them into a 16-word block and, on every 64th byte, runs 80 rounds over workingState and
 * adds the result back into the five-word state. finish pads with 0x80, zeros and the 64-bit bit
 * count, then writes state big-endian into digestBytes for toHexString. The expected order is
 * updateString calls, one finish, then toHexString; reset starts a new hash.
 */
package com.mirovel.wim.crypto;

/**
 * Computes a SHA-1 digest. The result is available as a byte array or as a
 * hexadecimal string.
 */
public final class Sha1Digest {
    /**
     * message digest state for Sha1
     */
    private int[] state = new int[5];

    /**
     * number of bits that have been received
     */
    private long totalBytes;
    /**
     * Bytes in the current 64-byte block; updateByte processes the block and sets this back to 0
     * when it reaches 64.
     */
    private int bufferLength;

    /**
     * working buffer, 16 32 bit words
     */
    private int[] words = new int[16];

    /**
     * Filled by finish from state; reset replaces the array, so a reference taken earlier keeps
     * its old bytes.
     */
    public byte digestBytes[];

    /**
     * has finish been called?
     */
    public boolean finished;

    /**
     * Copy of state that the 80 rounds of one block change before it is added back.
     */
    int workingState[] = new int[5];

    /**
     * constructor
     */
    public Sha1Digest() {
        state = new int[5];
        // reset writes the initial chaining values into state, so state must be allocated first.
        reset();

        totalBytes = 0;

        if (words == null) {
            words = new int[16];
        }

        digestBytes = new byte[20];
        finished = false;
    }

    /**
     * length must not exceed digits.length, or the array index throws.
     */
    private synchronized void updateBytes(byte[] digits, int length) {
        int i;
        for(i = 0; i < length; i++) {
            updateByte(digits[i+0]);
        }
    }

    private synchronized void update(byte[] digits) {
        updateBytes(digits, digits.length);
    }

    /**
     * processing of a string is handled here
     * we use the updateByte method to update the whole string
     */
    public final void updateString(String digits) {
        int i, c, len = digits.length();
        for(i = 0; i < len; i++) {
            c = digits.charAt(i);
            // Only the low eight bits of each char are hashed, so the text is not UTF-8 encoded:
            // U+0141 is fed as 0x41.
            c = (char) (c & 0xFF);

            updateByte((byte) c);
        }
    }

    /**
     * Rotates left; >>> fills without sign, so cyclicShift(0x80000001, 1) is 3.
     */
    private static int cyclicShift(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Message schedule in a 16-slot ring: slots t+13, t+8, t+2 and t (mod 16) hold the words of
     * rounds t-3, t-8, t-14 and t-16, and the new word overwrites slot t, whose old word no later
     * round needs. For t=16 it reads slots 13, 8, 2 and 0 and writes slot 0.
     */
    private int rotateWord(int t) {
        words[t&0xF] = cyclicShift((words[(t+13)&0xF] ^ words[(t+8)&0xF] ^(words[(t+2)&0xF] ^ words[t&0xF])), 1);
        return words[t&0xF];
    }

    private static final int K10 = 0x5A827999; // 0 <= t <= 19
    private static final int K20 = 0x6ED9EBA1; //20 <= t <= 39
    private static final int K30 = 0x8F1BBCDC; //40 <= t <= 59
    private static final int K40 = 0xCA62C1D6; //60 <= t <= 79

    /**
     * The five buf entries play a to e through the indices w, x, y, z and v, so callers rotate the
     * indices instead of moving values, and the new a lands in buf[v]. Rounds 0 to 15 first
     * byte-swap words[t] because updateByte stores each word's first byte in its low bits while
     * SHA-1 reads words big-endian, and this must happen before rotateWord reads those words from
     * round 16.
     */
    private void performRoundChoose(int[] buf, int w, int x, int y, int z, int v, int t) {
        // swap the byte order of the input word
        words[t] = (cyclicShift(words[t], 24) & ~0x00FF00FF) | (cyclicShift(words[t], 8) & 0x00FF00FF);
        // (b & (c ^ d)) ^ d takes c's bit where b is 1 and d's bit where b is 0.
        int temp = (K10 + ((buf[x] & (buf[y] ^ buf[z])) ^ buf[z]) + words[t]) + cyclicShift(buf[w],5);
        temp +=buf[v];
        buf[v] = temp;
        buf[x] = cyclicShift(buf[x],30);
    }

    /**
     * Rounds 16 to 19: same function as above, with words from rotateWord since the block holds
     * only sixteen.
     */
    private void performRoundChooseRotate(int[] buf, int w, int x, int y, int z, int v, int t) {
        int temp = (K10 + ((buf[x] & (buf[y] ^ buf[z])) ^ buf[z])+rotateWord(t)) + cyclicShift(buf[w],5);
        temp +=buf[v];
        buf[v] = temp;
        buf[x] = cyclicShift(buf[x],30);
    }

    private void performRoundParity(int[] buf, int w, int x, int y, int z, int v, int t) {
        int temp = (K20 + (buf[x] ^ buf[y] ^ buf[z]) + rotateWord(t)) + cyclicShift(buf[w],5);
        temp +=buf[v];
        buf[v] = temp;
        buf[x] = cyclicShift(buf[x], 30);
    }

    /**
     * ((b | c) & d) | (b & c) is the bitwise majority: 1 where at least two of b, c and d are 1.
     */
    private void performRoundMajority(int[] buf, int w, int x, int y, int z, int v, int t) {
        int temp = (K30 + (((buf[x] | buf[y]) & buf[z]) | (buf[x] & buf[y])) + rotateWord(t)) + cyclicShift(buf[w],5);
        temp += buf[v];
        buf[v] = temp;
        buf[x] = cyclicShift(buf[x],30);
    }

    /**
     * Same parity function as performRoundParity, with K40 for rounds 60 to 79.
     */
    private void performRoundFinalParity(int[] buf, int w, int x, int y, int z, int v, int t) {
        int temp = ((buf[x] ^ buf[y] ^ buf[z]) + K40 + rotateWord(t)) + cyclicShift(buf[w],5);
        temp +=buf[v];
        buf[v] = temp;
        buf[x] = cyclicShift(buf[x],30);
    }

    /**
     * reset class to its initial state
     */
    public final void reset() {
        // reset some variables
        state[0] = 0x67452301;
        state[1] = 0xEFCDAB89;
        state[2] = 0x98BADCFE;
        state[3] = 0x10325476;
        state[4] = 0xC3D2E1F0;

        // Clearing both counters makes finish count only bytes added since this reset; words need
        // no clearing because updateByte clears each byte before writing it.
        totalBytes = 0;

        digestBytes = new byte[20];
        finished = false;
        bufferLength = 0;
    }

    /**
     * add one byte to the buffer (adjust buffer's position)
     * and process the block once 64 bytes have been collected
     */
    private synchronized void updateByte(byte val) {
        // Bit offset of the byte in its word: bufferLength 6 goes to words[1] bits 16 to 23. The
        // target byte is cleared before the OR because words still holds the previous block's
        // schedule.
        int bits = (bufferLength & 3) << 3;
        // Adds 8 per byte, so the count is in bits, the unit finish appends.
        totalBytes += 8;

        // clear the target byte in the current word
        this.words[bufferLength>>2] &= ~(0xFF << bits);

        // write "val" here
        int x = (int) val & 0xFF;

        // merge x with the current word
        this.words[bufferLength>>2] |= x << bits;

        bufferLength++;

        // only process when the buffer is full
        if(bufferLength == 64) {
            // copy the state values to the working buffer
            workingState[0] = state[0];
            workingState[1] = state[1];
            workingState[2] = state[2];
            workingState[3] = state[3];
            workingState[4] = state[4];
            
            // Each call shifts the index pattern right by one, so it repeats every five rounds;
            // the last argument is the round number t.
            performRoundChoose(workingState, 0, 1, 2, 3, 4, 0);
            performRoundChoose(workingState, 4, 0, 1, 2, 3, 1);
            performRoundChoose(workingState, 3, 4, 0, 1, 2, 2);
            performRoundChoose(workingState, 2, 3, 4, 0, 1, 3);
            performRoundChoose(workingState, 1, 2, 3, 4, 0, 4);
            performRoundChoose(workingState, 0, 1, 2, 3, 4, 5);
            performRoundChoose(workingState, 4, 0, 1, 2, 3, 6);
            performRoundChoose(workingState, 3, 4, 0, 1, 2, 7);
            performRoundChoose(workingState, 2, 3, 4, 0, 1, 8);
            performRoundChoose(workingState, 1, 2, 3, 4, 0, 9);
            performRoundChoose(workingState, 0, 1, 2, 3, 4, 10);
            performRoundChoose(workingState, 4, 0, 1, 2, 3, 11);
            performRoundChoose(workingState, 3, 4, 0, 1, 2, 12);
            performRoundChoose(workingState, 2, 3, 4, 0, 1, 13);
            performRoundChoose(workingState, 1, 2, 3, 4, 0, 14);
            performRoundChoose(workingState, 0, 1, 2, 3, 4, 15);
            performRoundChooseRotate(workingState, 4, 0, 1, 2, 3, 16);
            performRoundChooseRotate(workingState, 3, 4, 0, 1, 2, 17);
            performRoundChooseRotate(workingState, 2, 3, 4, 0, 1, 18);
            performRoundChooseRotate(workingState, 1, 2, 3, 4, 0, 19);
            performRoundParity(workingState, 0, 1, 2, 3, 4, 20);
            performRoundParity(workingState, 4, 0, 1, 2, 3, 21);
            performRoundParity(workingState, 3, 4, 0, 1, 2, 22);
            performRoundParity(workingState, 2, 3, 4, 0, 1, 23);
            performRoundParity(workingState, 1, 2, 3, 4, 0, 24);
            performRoundParity(workingState, 0, 1, 2, 3, 4, 25);
            performRoundParity(workingState, 4, 0, 1, 2, 3, 26);
            performRoundParity(workingState, 3, 4, 0, 1, 2, 27);
            performRoundParity(workingState, 2, 3, 4, 0, 1, 28);
            performRoundParity(workingState, 1, 2, 3, 4, 0, 29);
            performRoundParity(workingState, 0, 1, 2, 3, 4, 30);
            performRoundParity(workingState, 4, 0, 1, 2, 3, 31);
            performRoundParity(workingState, 3, 4, 0, 1, 2, 32);
            performRoundParity(workingState, 2, 3, 4, 0, 1, 33);
            performRoundParity(workingState, 1, 2, 3, 4, 0, 34);
            performRoundParity(workingState, 0, 1, 2, 3, 4, 35);
            performRoundParity(workingState, 4, 0, 1, 2, 3, 36);
            performRoundParity(workingState, 3, 4, 0, 1, 2, 37);
            performRoundParity(workingState, 2, 3, 4, 0, 1, 38);
            performRoundParity(workingState, 1, 2, 3, 4, 0, 39);
            performRoundMajority(workingState, 0, 1, 2, 3, 4, 40);
            performRoundMajority(workingState, 4, 0, 1, 2, 3, 41);
            performRoundMajority(workingState, 3, 4, 0, 1, 2, 42);
            performRoundMajority(workingState, 2, 3, 4, 0, 1, 43);
            performRoundMajority(workingState, 1, 2, 3, 4, 0, 44);
            performRoundMajority(workingState, 0, 1, 2, 3, 4, 45);
            performRoundMajority(workingState, 4, 0, 1, 2, 3, 46);
            performRoundMajority(workingState, 3, 4, 0, 1, 2, 47);
            performRoundMajority(workingState, 2, 3, 4, 0, 1, 48);
            performRoundMajority(workingState, 1, 2, 3, 4, 0, 49);
            performRoundMajority(workingState, 0, 1, 2, 3, 4, 50);
            performRoundMajority(workingState, 4, 0, 1, 2, 3, 51);
            performRoundMajority(workingState, 3, 4, 0, 1, 2, 52);
            performRoundMajority(workingState, 2, 3, 4, 0, 1, 53);
            performRoundMajority(workingState, 1, 2, 3, 4, 0, 54);
            performRoundMajority(workingState, 0, 1, 2, 3, 4, 55);
            performRoundMajority(workingState, 4, 0, 1, 2, 3, 56);
            performRoundMajority(workingState, 3, 4, 0, 1, 2, 57);
            performRoundMajority(workingState, 2, 3, 4, 0, 1, 58);
            performRoundMajority(workingState, 1, 2, 3, 4, 0, 59);
            performRoundFinalParity(workingState, 0, 1, 2, 3, 4, 60);
            performRoundFinalParity(workingState, 4, 0, 1, 2, 3, 61);
            performRoundFinalParity(workingState, 3, 4, 0, 1, 2, 62);
            performRoundFinalParity(workingState, 2, 3, 4, 0, 1, 63);
            performRoundFinalParity(workingState, 1, 2, 3, 4, 0, 64);
            performRoundFinalParity(workingState, 0, 1, 2, 3, 4, 65);
            performRoundFinalParity(workingState, 4, 0, 1, 2, 3, 66);
            performRoundFinalParity(workingState, 3, 4, 0, 1, 2, 67);
            performRoundFinalParity(workingState, 2, 3, 4, 0, 1, 68);
            performRoundFinalParity(workingState, 1, 2, 3, 4, 0, 69);
            performRoundFinalParity(workingState, 0, 1, 2, 3, 4, 70);
            performRoundFinalParity(workingState, 4, 0, 1, 2, 3, 71);
            performRoundFinalParity(workingState, 3, 4, 0, 1, 2, 72);
            performRoundFinalParity(workingState, 2, 3, 4, 0, 1, 73);
            performRoundFinalParity(workingState, 1, 2, 3, 4, 0, 74);
            performRoundFinalParity(workingState, 0, 1, 2, 3, 4, 75);
            performRoundFinalParity(workingState, 4, 0, 1, 2, 3, 76);
            performRoundFinalParity(workingState, 3, 4, 0, 1, 2, 77);
            performRoundFinalParity(workingState, 2, 3, 4, 0, 1, 78);
            performRoundFinalParity(workingState, 1, 2, 3, 4, 0, 79);

            // add the working buffer to the state to get the new state
            state[0] += workingState[0];
            state[1] += workingState[1];
            state[2] += workingState[2];
            state[3] += workingState[3];
            state[4] += workingState[4];

            // reset buffer position
            bufferLength = 0;
        }
    }

    /**
     * append padding and the length in bits and process the final buffer
     */
    public final void finish() {
        // input data length in bits
        byte[] temp = new byte[8];

        // store the length as 8 bytes, most significant byte first
        for(int i = 0; i < 8; i++) {
            // Taken before padding, since padding bytes also pass through updateByte and add to
            // the count; i=0 shifts by 56, so the top byte comes first.
            temp[i] = (byte) ((totalBytes >>> ((8 - 1 - i) << 3)) & 0xFF);
        }

        // add padding

        // add the 0x80
        updateByte((byte) 0x80);

        // fill with zeros until 56 bytes are in the buffer
        while(bufferLength != 56) {
            // If bufferLength passes 56 after the 0x80, the zeros complete a block first: 60
            // message bytes need 3 zeros to reach 64, then 56 more.
            updateByte((byte) 0);
        }

        // The eight length bytes take bufferLength from 56 to 64, which processes the last block.
        update(temp);

        // fill the digestBytes buffers with the end results
        int i;
        for(i = 0; i < 20; i++) {
            // Big-endian per word: i=5 takes state[1] shifted right by 16, its second-highest
            // byte.
            digestBytes[i] = (byte) ((state[(i>>2)] >> ((0x3 - (i & 0x3)) << 3)) & 0xFF);
        }

        // Counters and state are left as they are; reset begins a new message.
        finished = true;
    }

    /**
     * optional method to generate a byte array presentable as a hex string
     *
     * @return the hex string
     */
    public final String toHexString() {
        // Renders digestBytes as 40 lowercase hex characters, high nibble first.
        StringBuffer buffer = new StringBuffer();

        for(int x = 0; x < 20; x++) {
            // The byte is sign-extended to int, and & 0xf keeps only the nibble: 0xAF gives high
            // 0xA and low 0xF.
            int high = (digestBytes[x] >>> 4) & 0xf;
            int low = digestBytes[x] & 0xf;

            // map each nibble into 0->f
            if(high > 9) {
                high = (high - 10) + 'a';
            } else {
                high = high + '0';
            }

            if(low > 9) {
                low = (low - 10) + 'a';
            } else {
                low = low + '0';
            }

            buffer.append((char) high);
            buffer.append((char) low);
        }

        return buffer.toString();
    }
}
