/*
 * Package-private checked exception carrying only a message, declared by CipherEngine.setKey.
 */
package com.mirovel.wim.crypto;

final class CipherKeyException extends Exception {
    CipherKeyException(String message) {
        super(message);
    }
}
