/*
 * Button handler for the warning dialog that only dismisses it, so the dialog's cancel listener
 * does not run and the activity is left untouched.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class WarningDialogDismissListener implements DialogInterface.OnClickListener {
    
    WarningDialogDismissListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    } // onClick
    
    final FuzeHomeActivity activity;

} // WarningDialogDismissListener
