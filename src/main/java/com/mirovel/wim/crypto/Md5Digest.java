package com.mirovel.wim.crypto;

/**
 * Computes an MD5 digest of binary data.
 */
public final class Md5Digest {
    private Md5Context state = new Md5Context();

    private Md5Core core = new Md5Core();

    /**
     * restore state to complete reset
     */
    public final void reset() {
        Md5Context context = state;
        context.state[0] = 0x67452301;
        context.state[1] = 0xEFCDAB89;
        context.state[2] = 0x98BADCFE;
        context.state[3] = 0x10325476;
        context.count[0] = 0;
        context.count[1] = 0;
        context.buffer[0] = 0;
    }

    /**
     * updates the calculation with the supplied chunk of data
     * @param data a chunk of data as a byte array
     */
    public final void update(byte[] data) {
        Md5Core.update(state, data, data.length);
    }

    /**
     * finish the calculation and return the digest as a byte array
     * @return the digest as a byte array
     */
    public final byte[] digest() {
        byte[] result = new byte[16];
        Md5Core.finish(result, state);
        return result;
    }
}
