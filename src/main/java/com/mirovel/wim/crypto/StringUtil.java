/*
 * Compares two strings ignoring case by lowercasing both first; null arguments throw.
 */
package com.mirovel.wim.crypto;

final class StringUtil {

    public StringUtil() {
    }

    public static int compareIgnoreCase(String string1, String string2) {
        return string1.toLowerCase().compareTo(string2.toLowerCase());
    }
}
