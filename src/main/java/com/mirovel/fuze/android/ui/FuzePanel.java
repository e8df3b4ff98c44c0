package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A base class for panels shown in the home activity.
 * <p>
 * Subclasses override the hooks they need; by default they do nothing.
 */
public class FuzePanel {
  
  /** The root layout for the panel. */
  protected ViewGroup container;
  
  /** The main activity for the panel. */
  protected FuzeHomeActivity activity;
  
  /**
   * Instantiates a new fuze panel.
   *
   * @param container the container
   * @param activity the activity
   */
  public FuzePanel(ViewGroup container, FuzeHomeActivity activity) {
    this.activity = activity;
    this.container = container;
  }
  
  /**
   * On show.
   */
  protected void onShow() {

  }
  
  /**
   * Clear the container of views.
   */
  protected void clearViews() {
    // A null container is skipped. Both calls run, and the second removes views without requesting
    // a layout.
    if (this.container != null) {
      this.container.removeAllViews();
      this.container.removeAllViewsInLayout();
    }
  }

  /**
   * Handles a touch event.
   *
   * @param event the touch event
   */
  protected void onTouch(MotionEvent event) {}
  
  /**
   * On resume.
   */
  protected void onResumeView() {

  }
  
  /**
   * On pause.
   */
  protected void onPauseView() {
    
  }
  
  /**
   * On pause.
   */
  protected void onPause() {

  }
  
  /**
   * Start.
   */
  protected void start() {
  
  }
  
  /**
   * Handle result.
   *
   * @param requestCode the request code
   * @param resultCode the result code
   * @param data the data
   */
  protected void handleResult(int requestCode, int resultCode, Intent data) {

  }
}
