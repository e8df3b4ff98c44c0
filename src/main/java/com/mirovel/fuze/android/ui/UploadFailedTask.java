package com.mirovel.fuze.android.ui;

final class UploadFailedTask implements Runnable {

    UploadFailedTask(FuzeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Posted so the failure dialog is shown on the UI thread after the broadcast is handled.
        FuzeHomeActivity.showUploadFailedDialog(activity);
    }

    final FuzeHomeActivity activity;

} // UploadFailedTask
