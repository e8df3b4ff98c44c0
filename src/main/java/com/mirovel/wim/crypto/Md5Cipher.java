/*
 * Derives text tokens from MD5 digests of string pairs, encoded with Base62. transform and verify
 * both hash the user input followed by the seed, so verify succeeds only when the supplied token
 * equals what transform would return for the same pair. transformWithKey derives key text for a
 * named cipher from the transaction id and user string.
 */
package com.mirovel.wim.crypto;

public final class Md5Cipher implements Transformer {

    public Md5Cipher() {
    }

    @Override
    public final String transform(String seed, String userInput) {
        Md5Digest id = new Md5Digest();
        id.reset();
        id.update(userInput.getBytes());
        id.update(seed.getBytes());

        byte[] userId1 = id.digest();

        return new String(Base62Codec.encode(userId1));
    }

    @Override
    public final boolean verify(String seed, String u, String transactionId) {
        Md5Digest id = new Md5Digest();
        id.reset();
        id.update(u.getBytes());
        id.update(seed.getBytes());

        byte[] userId1 = id.digest();

        // The comparison is exact and case-sensitive, unlike the cipher-name checks.
        return new String(Base62Codec.encode(userId1)).compareTo(transactionId) == 0;
    }

    @Override
    public final String transformWithKey(String transactionId, String u, String cipherSupport) {

        String result = null;

        // PLAIN yields an empty key, and names outside this list yield null.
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
            // Only the DES/MORE variants get a key three times the base length.
            boolean addMore = (StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE") == 0 ||
                    StringUtil.compareIgnoreCase(cipherSupport, "DES/MORE/BIN") == 0);

            Md5Digest id = new Md5Digest();
            id.reset();
            id.update(transactionId.getBytes());
            id.update(u.getBytes());

            byte[] userId1 = id.digest();

            byte[] base62 = Base62Codec.encode(userId1);

            // The longer key joins three Base62 digests: of transactionId plus u, then with the
            // suffix More1, then with More2---. Each copy takes lenn bytes, so each later encoding
            // must be at least as long as the first or arraycopy throws.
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
            // The key bytes are Base62 characters turned back into a String with the default
            // charset.
            transactionId = new String(userId1);

            result = transactionId;
        }
        return result;
    }
}
