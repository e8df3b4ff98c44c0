package com.mirovel.fuze.android.ui;

import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.mirovel.fuze.android.markup.Meeting;

/**
 * Class for inflating and managing any panels in the main application.
 */
public class SidePanel {

  /** The root layout for the panel. */
  protected ViewGroup container;
  
  /** Main activity for the panel. */
  protected FuzeHomeActivity activity;
  
  /** The LeftPanel Controller used to toggle visibility of the panel. */
  protected LeftPanelController controller;
  
  /**
   * Instantiates a new side panel.
   *
   * @param container the container for the panel
   * @param activity the parent activity
   * @param controller the controller used to set visibility
   */
  public SidePanel(ViewGroup container, FuzeHomeActivity activity, LeftPanelController controller) {
    this.container = container;
    this.activity = activity;
    this.controller = controller;
  }
  
  /**
   * Allows custom logic when the panel is taken out, before a panel swap and on destroy.
   */
  protected void onRemove() {}
  
  /**
   * Allows custom logic when the panel container has been hidden.
   */
  protected void onHide() {}
  
  /**
   * Allows custom logic when the panel is resumed.
   */
  protected void onResume() {}
  
  /**
   * Adds the panel.
   *
   * @param panel the panel to add to the container
   */
  protected final void addPanel(ViewGroup panel) {
    /*
     * Clear the container and align its content to the top.
     */
    container.removeAllViews();
    ((LinearLayout) container).setGravity(Gravity.TOP);
    
    /*
     * Fit the panel between the top of the visible window and the
     * controller's bottom bar.
     */
    int top = container.getHeight();
    // Worked example: screen 800, visible rect top 38 and bottom 800, bottom bar 60. The space
    // below the rect is 800 - 800 = 0, so result = 800 - 38 - 0 - 60 = 702.
    Display display = activity.getWindowManager().getDefaultDisplay();
    Rect rect = new Rect();
    Window window = activity.getWindow();
    window.getDecorView().getGlobalVisibleRect(rect);
    int currentTop = rect.top;
    int height = rect.bottom;
    int screenHeight = display.getHeight();
    // A bottom of 0 means an empty visible rect. The space below is then left at 0 instead of
    // becoming the whole screen height.
    if(height != 0) {
      height = screenHeight - height;
    }
    
    int result = screenHeight - currentTop - height - controller.getBottomHeight();
    // The container's own height is used only once it is laid out (non-zero) and no taller than
    // the computed space.
    if (top != 0 && top <= result) {
      result = top;
    }
    
    float scale = activity.getResources().getDisplayMetrics().density;
    if (BaseActivity.isSmallScreen(activity)) {
      // On small screens the width is 175 dp in pixels, for example 262 px at density 1.5.
      // Otherwise it is a fixed 317 px, not scaled by density.
      container.addView(panel, (int) (scale * 175), result);
    } else {
      container.addView(panel, 317 ,result);
    }
  }
  
  /**
   * Allows custom logic when the panel container has been touched.
   *
   * @param event Event for the container touch
   * @return true, if successful
   */
  protected boolean onTouch(MotionEvent event) {return false;}
  
  /**
   * Checks if the panel is currently in a maximized state.
   *
   * @return true if the panel has been maximized
   */
  public boolean isMaximized() {
    // The base panel is never maximized; MibevoPanel overrides this.
    return false;
  }
  
  /**
   * Allows custom logic when the panel is closed.
   */
  protected void onClose() {

  }

  /**
   * Checks if the panel is currently showing an active interface.
   *
   * @return true, if the panel is showing
   */
  boolean isShowing() {
    return false;
  }
  
  /**
   * Gets the most recent markup {@link Meeting} being used in the panel's interface.
   *
   * @return the session
   */
  Meeting getSession() {
    return null;
  }
  
  /**
   * Checks if the panel is currently the active one in the system.
   *
   * @return true, if the panel is currently active
   */
  boolean isActive() {
    return false;
  }
}
