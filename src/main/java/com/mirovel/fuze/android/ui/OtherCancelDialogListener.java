/*
 * Dialog button handler that cancels its dialog rather than dismissing it, so any cancel listener
 * set on the dialog also runs.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class OtherCancelDialogListener implements DialogInterface.OnClickListener {
    
    OtherCancelDialogListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    } // onClick
    
    final FuzeHomeActivity activity;

} // OtherCancelDialogListener
