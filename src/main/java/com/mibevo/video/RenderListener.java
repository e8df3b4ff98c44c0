/*
 * Callbacks a renderer forwards for drawing, surface changes and pointer touches.
 */
package com.mibevo.video;

public interface RenderListener {

  void onDrawFrame();

  void onSurfaceChanged(int width, int height);

  void onSurfaceCreated();

  void onTouch(int id, int state, int x, int y);
}
