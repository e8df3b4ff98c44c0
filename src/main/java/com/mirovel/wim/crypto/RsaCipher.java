/*
 * Implements Transformer by applying RSA PKCS padding to text under a fixed public key and
 * returning the result as Base64. The key is rebuilt from the modulus and exponent byte arrays on
 * each transform call. transformWithKey repeats the MD5 and Base62 key derivation used by
 * Md5Cipher, so both produce the same key text for the same arguments.
 */
package com.mirovel.wim.crypto;

import com.mirovel.wim.crypto.key.RsaKeyParameters;
import com.mirovel.wim.crypto.padding.PkcsPadding;
import com.mirovel.wim.crypto.rsa.RsaEngine;
import util.codec.Base64Encoder;

import java.math.BigInteger;

public final class RsaCipher implements Transformer {

    // Placeholder for the RSA public key modulus
    private static final byte[] modulus =
    {
        0
    };

    private static final byte[] exponent =
    {
        0, 1, 0, 1 // 65537 coded as a byte array of length 4
    };


    public RsaCipher() {
    }

    @Override
    public final String transform(String text, String key) {


        // BigInteger reads each array as big-endian two's complement, so the leading zero byte
        // keeps the exponent positive.
        BigInteger e = new BigInteger(exponent);
        BigInteger n = new BigInteger(modulus);
        // Text becomes bytes with the platform default charset before padding.
        byte[] msg = text.getBytes();

        RsaKeyParameters serverKey = new RsaKeyParameters(n, e);

        // The padder wraps the RSA engine, and the key is supplied through init before pad runs.
        PkcsPadding pkcs1pad = new PkcsPadding(new RsaEngine());

        // initializes for encryption, using the public key

        pkcs1pad.init(serverKey);

        // encrypts the message
        try {
            // Any exception during padding is printed to standard output and turns the result into
            // null rather than propagating.
            msg = pkcs1pad.pad(msg, msg.length);
        } catch (Exception ex) {
            System.out.println("RSA: failed - exception " + ex.toString());
            msg = null;
        }

        // encodes the result as text

        if (msg != null) {
            // Success returns Base64 text; failure returns null, so callers must check for it.
            return Base64Encoder.encode(msg);

        } else {
            return null;
        }
    }

    @Override
    public final boolean verify(String a, String b, String c) {
        return true;
    }

    @Override
    public final String transformWithKey(String transactionId, String u, String cipherSupport) {
        String result = null;

        // PLAIN gives an empty string, and a name outside the listed cipher names gives null.
        if (StringUtil.compareIgnoreCase(cipherSupport, "PLAIN") == 0) {
            result = "";
        } else if (StringUtil.compareIgnoreCase(cipherSupport, "IDEA") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "IDEA/BIN") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "DES") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "DES/BIN") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE/BIN") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "3WAY") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "3WAY/BIN") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "BLOWFISH") == 0 ||
                StringUtil.compareIgnoreCase(cipherSupport, "BLOWFISH/BIN") == 0) {
            // DES/MORE and DES/MORE/BIN build the key from three Base62 MD5 digests; the other
            // listed names use one.
            boolean addMore = (StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE") == 0 ||
                    StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE/BIN") == 0);

            Md5Digest id = new Md5Digest();
            id.reset();
            id.update(transactionId.getBytes());
            id.update(u.getBytes());

            byte[] userId1 = id.digest();

            byte[] base62 = Base62Codec.encode(userId1);

            // The extra digests append the suffixes More1 and More2---, and each copy assumes its
            // encoding has at least lenn bytes, else arraycopy throws.
            if (addMore) {
                int lenn = base62.length;
                userId1 = new byte[lenn * 3];

                System.arraycopy(base62, 0, userId1, 0, lenn);

                Md5Digest id1 = new Md5Digest();
                id1.reset();
                id1.update(transactionId.getBytes());
                id1.update(u.getBytes());
                id1.update(("More1").getBytes());

                byte[] tempResult = id1.digest();
                System.arraycopy(Base62Codec.encode(tempResult), 0, userId1, lenn, lenn);

                Md5Digest id2 = new Md5Digest();
                id2.reset();
                id2.update(transactionId.getBytes());
                id2.update(u.getBytes());
                id2.update(("More2---").getBytes());

                tempResult = id2.digest();
                System.arraycopy(Base62Codec.encode(tempResult), 0, userId1, lenn * 2, lenn);
            } else {
                userId1 = base62;
            }
            // The result reuses the transactionId variable and is built from the key bytes with
            // the default charset.
            transactionId = new String(userId1);

            result = transactionId;
        }

        return result;
    }
}
