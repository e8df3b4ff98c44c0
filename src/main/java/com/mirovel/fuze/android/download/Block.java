/*
 * Mutable integer span: a fixed start plus a size that addSize extends, e.g. Block(10, 5) after
 * addSize(3) has size 8.
 */
package com.mirovel.fuze.android.download;

final class Block {
  private int start;
  private int size;

  public Block(int start, int size) {
    this.start = start;
    this.size = size;
  }

  public final int getStart() {
    return start;
  }

  public final int getSize() {
    return size;
  }

  public final void addSize(int size) {
    this.size += size;
  }
}
