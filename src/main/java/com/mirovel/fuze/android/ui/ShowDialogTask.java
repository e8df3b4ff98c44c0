/*
 * Runnable that shows the activity's upload dialog. The dialog must already exist, since a null
 * field throws.
 */
package com.mirovel.fuze.android.ui;

final class ShowDialogTask implements Runnable {

    ShowDialogTask(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.uploadDialog.show();
    }
    
    final FuzeHomeActivity activity;

} // ShowDialogTask
