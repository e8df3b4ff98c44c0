package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.ControlHost;

/**
 * Dialog button listener that passes a value to the playback controller.
 * <p>
 * Depending on the flag given at creation, the meetings view is closed
 * after the click.
 */
final class DialogConfirmListener implements DialogInterface.OnClickListener {
  
  /** The parent object. */
  final LeftPanelController owner;
  
  /** The value passed to the controller. */
  final String host;
  
  /** Determines whether the meetings view will close after a button is clicked. */
  final boolean closeAfter;
  
  /**
   * Instantiates a new dialog confirm listener.
   *
   * @param owner The parent object.
   * @param host The value passed to the controller.
   * @param closeAfter Determines whether the meetings view will close.
   */
  DialogConfirmListener(LeftPanelController owner, String host, boolean closeAfter) {
    this.owner = owner;
    this.host = host;
    this.closeAfter = closeAfter;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    //Close the view if the close flag is set
    if(this.closeAfter) {
      // The view closes before the value is sent, so the meetings list is listening for the answer.
      this.owner.showMeetings(false);
    }

    //Send the value given at creation to the controller
    ControlHost controller = FuzeMobile.getInstance().getPlaybackController();
    // The controller may be null. The value is then not sent.
    if(controller != null) {
      controller.sendItem(host);
    }
  }
}
