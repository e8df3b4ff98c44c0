/*
 * Dialog button handler that first closes its dialog and then asks the status service to refresh.
 * The service is fetched from the FuzeMobile singleton at click time rather than stored.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.control.StatusService;

final class EndMeetingClickListener implements DialogInterface.OnClickListener
{
    final FuzeHomeActivity activity;

    EndMeetingClickListener(FuzeHomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        StatusService statusService = FuzeMobile.getInstance().getStatusService();
        statusService.refresh();
    }
}
