/*
 * Dialog button handler that cancels its dialog. Cancel, unlike dismiss, also runs the dialog's
 * cancel listener.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    
    CancelDialogListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    } // onClick
    
    final FuzeHomeActivity activity;

} // CancelDialogListener
