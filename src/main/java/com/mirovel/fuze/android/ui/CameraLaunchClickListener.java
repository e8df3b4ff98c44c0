/*
 * Click handler in the file chooser that opens the still-image camera through an intent action. If
 * the launch fails, the error is printed and logged rather than thrown.
 */
package com.mirovel.fuze.android.ui;

import android.content.Intent;
import android.view.View;

import com.mirovel.fuze.android.logging.Logger;

final class CameraLaunchClickListener implements View.OnClickListener {

    CameraLaunchClickListener(FileChooserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles this
            // action, and the catch below absorbs it.
            Intent cameraIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            activity.startActivity(cameraIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("FileChooserListActivity.onOptionsItemSelected "
                    + e);
        }
    }
    
    final FileChooserListActivity activity;

} // CameraLaunchClickListener
