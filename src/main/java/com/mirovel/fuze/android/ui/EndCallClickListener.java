/*
 * Click listener that ends the current call, closes the panel's popup, hides the push-to-talk
 * button when the panel has one, and finally dismisses the dialog.
 */
package com.mirovel.fuze.android.ui;

import android.app.Dialog;
import android.view.View;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.R;

final class EndCallClickListener
  implements View.OnClickListener
{
  final ActiveContentPanel panel;
  final Dialog dialog;
  
  EndCallClickListener(ActiveContentPanel paramActiveContentPanel, Dialog paramDialog)
  {
    this.panel = paramActiveContentPanel;
    this.dialog = paramDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // A VoIP call, no active call, or an active call whose state is 2 is ended by stopping VoIP
    // and resetting the mic and volume buttons; any other active call is hung up through the
    // status service.
    if ((FuzeMobile.getInstance().getStatusService().getCallManager().isVoipCall()) || (FuzeMobile.getInstance().getStatusService().getCallManager().getActiveCall() == null) || (FuzeMobile.getInstance().getStatusService().getCallManager().getActiveCall().getState() == 2))
    {
      this.panel.activity.stopVoip();
      this.panel.micButton.setBackgroundResource(R.drawable.voip_off_selector);
      this.panel.volumeButton.setEnabled(false);
    }
    else
    {
      FuzeMobile.getInstance().getStatusService().hangUp(FuzeMobile.getInstance().getStatusService().getCallManager().getActiveCall());
    }
    this.panel.closePopup();
    if (this.panel.pushTalkButton != null)
    {
      // 8 is View.GONE, so the button is hidden and takes no layout space.
      this.panel.pushTalkButton.setVisibility(8);
      ActiveContentPanel.access$3100(this.panel);
    }
    // Dismissal comes last, after the call and panel updates.
    this.dialog.dismiss();
  }
}
