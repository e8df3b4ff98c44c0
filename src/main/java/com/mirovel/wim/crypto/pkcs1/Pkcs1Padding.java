/*
 * Applies PKCS #1 v1.5 block formatting to a short message and runs the formatted block through an
 * RsaEngine. init must come first: it creates the random source, sets up the engine with the key
 * and picks the block type, and until then pad returns null. The block is getInputBlockSize()
 * bytes, one byte shorter than the modulus, so the leading zero byte of the standard layout is
 * implied rather than stored.
 */
package com.mirovel.wim.crypto.pkcs1;

import com.mirovel.wim.crypto.key.RsaKeyParameters;
import com.mirovel.wim.crypto.rsa.RsaEngine;

import java.security.SecureRandom;

public final class Pkcs1Padding
{
    private SecureRandom random;
    private RsaEngine engine;
    private boolean usePrivateKey;
    private boolean ready;

    private static int headerLength = 10;

    public Pkcs1Padding(RsaEngine engine) {
        this.engine = engine;
    }

    public final void init(RsaKeyParameters rsaKeyParams) {
        this.random = new SecureRandom();
        this.engine.init(rsaKeyParams);
        // A private key selects block type 1 and a public key selects block type 2. As in
        // PkcsPadding, the key's isPublic flag is the private-key flag.
        this.usePrivateKey = rsaKeyParams.isPublic();
        this.ready = true;
    }

    /**
     * Builds [type][padding][0x00][data] in the engine's input block. For a 1024-bit modulus the
     * block is 127 bytes; with byteCount 20 the separator lands at index 106, padding fills 1 to
     * 105 and the data fills 107 to 126.
     */
    public final byte[] pad(byte[] inBytes, int byteCount) {
        if (!this.ready) {
            return null;
        }
        byte[] padBytes = new byte[this.engine.getInputBlockSize()];
        int paddedLength;
        if (this.usePrivateKey) {
            // Block type 1: padding bytes are all 0xFF
            padBytes[0] = 1;
            int index = 1;
            while (true) {
                paddedLength = index;
                if (paddedLength == (padBytes.length - byteCount) - 1) {
                    break;
                }
                padBytes[paddedLength] = -1;
                index = paddedLength + 1;
            }
        } else {
            // Block type 2: padding bytes are random and non-zero
            this.random.nextBytes(padBytes);
            padBytes[0] = 2;
            int index2 = 1;
            while (true) {
                paddedLength = index2;
                if (paddedLength == (padBytes.length - byteCount) - 1) {
                    break;
                }
                // Only the padding region is cleared of zero bytes, because a zero there would be
                // read as the separator. Random bytes after the separator are overwritten by the
                // data copy.
                while (padBytes[paddedLength] == 0) {
                    padBytes[paddedLength] = (byte) this.random.nextInt();
                }
                index2 = paddedLength + 1;
            }
        }
        padBytes[(padBytes.length - byteCount) - 1] = 0;
        System.arraycopy(inBytes, 0, padBytes, padBytes.length - byteCount, byteCount);
        return this.engine.doFinal(padBytes, padBytes.length);
    }
}
