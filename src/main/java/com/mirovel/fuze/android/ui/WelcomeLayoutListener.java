/*
 * Sizes a welcome-screen box on every global layout pass: its width becomes the screen width minus
 * the content layout's width plus the login button's width.
 */
package com.mirovel.fuze.android.ui;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.mirovel.fuze.android.R;

final class WelcomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  /** The activity. */
  final WelcomeActivity activity;

  /** The layout. */
  final LinearLayout layout;

  /**
   * @param wActivity w act
   * @param ll layout
   */
  WelcomeLayoutListener(WelcomeActivity wActivity, LinearLayout ll) {
    this.activity = wActivity;
    this.layout = ll;
  }

  /*
   * (non-Javadoc)
   * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout( )
   */
  @Override
  public final void onGlobalLayout() {

    // position box dynamically

    int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    int width = ((LinearLayout) activity.findViewById(R.id.fuzeWelcomeContentLayout)).getWidth();
    // Example: a screen of 800, content of 600 and a button of 150 give 350.
    int freeWidth = screenWidth - width + activity.loginButton.getWidth();
    int curWidth = layout.getWidth();

    // Params are replaced only when the width differs, because setLayoutParams triggers another
    // layout pass; the new params also set the height to WRAP_CONTENT and drop any earlier weight
    // or margins.
    if (freeWidth != curWidth) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(freeWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      layout.setLayoutParams(params);
    }
  }
}
