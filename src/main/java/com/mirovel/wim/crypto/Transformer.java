/*
 * Declares mask-based string transforms, one also taking a key, and a boolean verify.
 */
package com.mirovel.wim.crypto;

public interface Transformer {
    public String transform(String text, String mask);

    public boolean verify(String clearText, String cryptoText, String key);

    public String transformWithKey(String text, String mask, String key);
}
