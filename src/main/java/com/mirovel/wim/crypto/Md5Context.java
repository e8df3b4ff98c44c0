package com.mirovel.wim.crypto;

final class Md5Context {
    public Md5Context() {
        state = new int[4];
        count = new int[2];
        buffer = new byte[64];
    }

    int state[]; // state (ABCD)
    int count[]; // number of bytes processed, low word first
    byte buffer[]; // input buffer
}
