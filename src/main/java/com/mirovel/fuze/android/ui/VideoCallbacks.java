/*
 * Callbacks to start and stop video and set the local mute state.
 */
package com.mirovel.fuze.android.ui;

public interface VideoCallbacks {

  void start();

  void stop();

  void setMuted(boolean isLocalMuted);

}
