/*
 * Button handler for the info dialog that only dismisses it. Dismiss, unlike cancel, does not run
 * the dialog's cancel listener.
 */
package com.mirovel.fuze.android.ui;

import android.content.DialogInterface;

final class InfoDialogDismissListener implements DialogInterface.OnClickListener {
    
    InfoDialogDismissListener(FuzeHomeActivity activity) {
        this.activity = activity;
    }
    
    //-- DialogInterface.OnClickListener Implementation
    //--=== -=_=-

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    } // onClick

    //-- Properties
    //--=== -=_=-

    final FuzeHomeActivity activity;

} // InfoDialogDismissListener
