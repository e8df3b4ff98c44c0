package com.mirovel.fuze.android.ui;

/**
 * Told by LeftPanelController when the side panel is shown or hidden and when its panel is
 * maximized, so the home panel can turn its toggle arrow.
 */
public interface LeftPanelListener {

  void showRightArrow();

  void showLeftArrow();

  void onAccountStateChanged(boolean active);

}
