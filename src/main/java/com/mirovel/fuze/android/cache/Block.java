package com.mirovel.fuze.android.cache;

/**
 * A span of the file already written, given by start and length; start is fixed, only addBytes
 * changes the length.
 */
final class Block {
    private int start;
    private int length;

    Block(int start, int length) {
        this.start = start;
        this.length = length;
    }

    final int getStart() {
        return start;
    }

    final int getLength() {
        return length;
    }

    final void addBytes(int count) {
        this.length += count;
    }
}
