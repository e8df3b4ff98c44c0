package com.mirovel.fuze.android.ui;

/**
 * An immutable width/height pair in pixels for one supported preview size.
 */
final class CameraResolution {

  /** The width. */
  private int width;

  /** The height. */
  private int height;

  /**
   * @param width width
   * @param height height
   */
  public CameraResolution(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }
}
