/*
 * Cipher contract whose calls go in order: setKey, then update, doFinal and getResult.
 */
package com.mirovel.wim.crypto;

public interface CipherEngine {
    void setKey(String key, boolean mode) throws CipherKeyException;

    void update(byte[] bytes);

    boolean doFinal();

    byte[] getResult();
}
